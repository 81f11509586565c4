#!/usr/bin/env bash
# Does for Maven what the Android Gradle plugin would. Run by maven-antrun-plugin in generate-sources,
# after dependency:build-classpath wrote the resolved AAR files to target/aar-main.txt / aar-test.txt,
# with JETIFIER_CLASSPATH set to the plugin class path that holds jetifier-processor.
#  1. unpacks every AAR; jetifies those built against the old support library (SmartRefreshLayout);
#     puts classes.jar and libs/*.jar on the class path by extracting them into target/classes
#     (test-only AARs, e.g. androidx.test:monitor, into target/test-classes);
#  2. runs Debian's aapt (v1) over the app's res/ + manifest and every AAR's res/ as overlays,
#     writing R.java for the manifest package (each library package then gets an R extending it)
#     and the resource apk target/app.ap_;
#  3. writes com/android/tools/test_config.properties for Robolectric (binary resources).
set -euo pipefail
cd "$(dirname "$0")"
B=$PWD
T=${BUILD_DIR:-$B/target}
FRAMEWORK=/usr/share/android-framework-res/framework-res.apk
command -v aapt >/dev/null && [ -f "$FRAMEWORK" ] && command -v unzip >/dev/null \
  || { echo "android-res.sh: needs: apt-get install -y aapt android-framework-res unzip" >&2; exit 1; }

rm -rf "$T/aar" "$T/jetified" "$T/generated-sources/r" "$T/app.ap_"
mkdir -p "$T/aar" "$T/jetified" "$T/generated-sources/r" "$T/classes" "$T/test-classes/com/android/tools"

main_aars=$(tr ':' '\n' < "$T/aar-main.txt" | grep . || true)   # in Maven's class path order
test_aars=$(tr ':' '\n' < "$T/aar-test.txt" | grep . || true)
dir_of() { echo "$T/aar/$(basename "$1" .aar)"; }

# 1a. unpack; find AARs whose code or layouts still name android.support classes
jetify=()
for aar in $main_aars; do
  d=$(dir_of "$aar"); unzip -q -o "$aar" -d "$d"
  refs=$( { unzip -p "$d/classes.jar" 2>/dev/null; find "$d" -name '*.xml' -exec cat {} +; } \
         | grep -aoE 'android[/.]support[/.]|androidx[/.]' | sort -u | tr '\n' ' ' || true)
  if [[ "$refs" == *support* && "$refs" != *androidx* ]]; then   # support library only
    jetify+=("$aar" "$T/jetified/$(basename "$aar")")
  fi
done
if [ ${#jetify[@]} -gt 0 ]; then
  cat > "$T/Jetify.java" <<'EOF'
import com.android.tools.build.jetifier.core.config.ConfigParser;
import com.android.tools.build.jetifier.processor.FileMapping;
import com.android.tools.build.jetifier.processor.Processor;
import java.io.File;
import java.util.LinkedHashSet;
import java.util.Set;

public class Jetify {  // args: in.aar out.aar [in.aar out.aar ...]
  @SuppressWarnings("deprecation")
  public static void main(String[] a) {
    Set<FileMapping> files = new LinkedHashSet<>();
    for (int i = 0; i + 1 < a.length; i += 2) files.add(new FileMapping(new File(a[i]), new File(a[i + 1])));
    // config, reversed, rewritingSupportLib, useFallbackIfTypeIsMissing, allowAmbiguousPackages,
    // stripSignatures, dataBindingVersion
    Processor p = Processor.Companion.createProcessor3(ConfigParser.INSTANCE.loadDefaultConfig(),
        false, false, true, false, true, null);
    // copyUnmodifiedLibsAlso, skipLibsWithAndroidXReferences (androidx.core keeps its own android.support names)
    p.transform2(files, true, true);
  }
}
EOF
  java -cp "$JETIFIER_CLASSPATH" "$T/Jetify.java" "${jetify[@]}"
  for ((i = 0; i < ${#jetify[@]}; i += 2)); do
    d=$(dir_of "${jetify[i]}"); rm -rf "$d"; unzip -q -o "${jetify[i+1]}" -d "$d"
  done
fi

aapt1_compat() { # $1 = a library's res/: rewrite what aapt2 accepts and aapt v1 does not
  local r=$1 files
  # framework-res.apk is API 29: drop variants for API 30+ (material's dynamic colours use
  # @android:color/system_* there)
  rm -rf "$r"/*-v3[0-9] "$r"/*-v[4-9][0-9]
  # aapt2 resolves forward references to ids declared later in a layout; aapt v1 wants @+id
  grep -rl '"@id/' "$r"/layout* 2>/dev/null | xargs -r sed -i 's|"@id/|"@+id/|g' || true
  files=$(grep -rlE '<macro |@macro/|<id name=|%</dimen>|name="android:lStar"|<attr format="[^"]*" name="android:' \
          --include='*.xml' "$r" || true)
  [ -n "$files" ] || return 0
  # <macro> (material 1.7+): substitute each @macro/NAME by its value, then drop the definitions
  sed -n 's|.*<macro name="\([^"]*\)">\([^<]*\)</macro>.*|s#@macro/\1\\b#\2#g|p' $files > "$r.macros.sed"
  # <id name=".."/> and <dimen>NN%</dimen> are aapt2 shorthands; aapt v1 refuses a format on an
  # android: attribute (constraintlayout); android:lStar is API 31: androidx.core reads
  # R.styleable.ColorStateListItem_android_lStar, and a local attribute named android_lStar
  # yields a field of that very name.
  sed -i -f "$r.macros.sed" \
      -e '/<macro name=/d' \
      -e 's|<id name="\([^"]*\)" */>|<item name="\1" type="id"/>|g' \
      -e 's|<dimen name="\([^"]*\)">\([-0-9.]*%p*\)</dimen>|<item name="\1" type="dimen">\2</item>|' \
      -e 's|<attr format="[^"]*" name="\(android:[^"]*\)"|<attr name="\1"|g' \
      -e 's|<attr name="android:lStar"/>|<attr name="android_lStar" format="float"/>|' $files
}

classes_to() { # $1 = unpacked AAR, $2 = class output directory
  for j in "$1/classes.jar" "$1"/libs/*.jar; do
    if [ -f "$j" ]; then unzip -q -o "$j" -d "$2"; fi
  done
}

# 1b. classes onto the class path; res/ to aapt, app first (the first -S wins)
res_args=(-S "$B/src/main/res")
asset_args=()
[ -d "$B/src/main/assets" ] && asset_args+=(-A "$B/src/main/assets")
packages=()
for aar in $main_aars; do
  d=$(dir_of "$aar")
  classes_to "$d" "$T/classes"
  pkg=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -1)
  if [ -d "$d/res" ] && [ -n "$(find "$d/res" -type f | head -1)" ]; then
    aapt1_compat "$d/res"
    res_args+=(-S "$d/res")
    packages+=("$pkg")
  elif unzip -p "$d/classes.jar" 2>/dev/null | grep -a "${pkg//.//}/R\\$" >/dev/null; then
    packages+=("$pkg")                         # no res/ of its own, but its code reads its R
  fi
  [ -d "$d/assets" ] && asset_args+=(-A "$d/assets")
done
for aar in $test_aars; do                      # test-only AARs: classes only
  if ! grep -qxF "$aar" <<<"$main_aars"; then
    d=$(dir_of "$aar"); unzip -q -o "$aar" -d "$d"; classes_to "$d" "$T/test-classes"
  fi
done

# 2. aapt
aapt package -f -m --auto-add-overlay --no-version-vectors \
  -M "$B/src/main/AndroidManifest.xml" \
  -I "$FRAMEWORK" \
  "${res_args[@]}" "${asset_args[@]}" \
  -J "$T/generated-sources/r" \
  -F "$T/app.ap_"

# library R classes: subclasses of the app R's inner classes (static fields are inherited),
# instead of --extra-packages' full copy per library (98 MB of R.java here, 15 s of javac)
app_pkg=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$B/src/main/AndroidManifest.xml" | head -1)
R_java=$T/generated-sources/r/${app_pkg//.//}/R.java
sed -i 's/^    public static final class \([a-z]*\) {/    public static class \1 {/' "$R_java"
inner=$(sed -n 's/^    public static class \([a-z]*\) {.*/\1/p' "$R_java")
for pkg in "${packages[@]}"; do
  [ "$pkg" = "$app_pkg" ] && continue
  mkdir -p "$T/generated-sources/r/${pkg//.//}"
  { echo "package $pkg;"; echo "public final class R {"
    for c in $inner; do echo "  public static final class $c extends $app_pkg.R.$c {}"; done
    echo "}"; } > "$T/generated-sources/r/${pkg//.//}/R.java"
done

# 3. Robolectric's build-system API (4.18.1 reads these three keys)
cat > "$T/test-classes/com/android/tools/test_config.properties" <<EOF
android_merged_manifest=$B/src/main/AndroidManifest.xml
android_resource_apk=$T/app.ap_
android_custom_package=$app_pkg
EOF
echo "android-res.sh: jetified $(( ${#jetify[@]} / 2 )) AARs, R for $app_pkg + ${#packages[@]} library packages, $T/app.ap_"
