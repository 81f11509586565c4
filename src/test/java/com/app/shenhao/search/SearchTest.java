/*
 * Drives a product search end to end: search starts the search-title screen as a caller would,
 * types the keyword into its edit box, presses the search button and opens the results screen that
 * the button started. Each test logs in first. The tests then check either that a keyword lists
 * only matching products and that tapping a row heads to the product screen, or that a keyword
 * with no match shows the empty layout instead of the list.
 */
package com.app.shenhao.search;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;
import android.widget.EditText;

import com.app.shenhao.product.CatalogTest;
import com.app.shenhao.screen.product.ProductManageActivity;
import com.app.shenhao.screen.search.SearchConstant;
import com.app.shenhao.screen.search.SearchTitleActivity;
import com.app.shenhao.screen.search.SearchViewManageActivity;
import com.syderen.ylyt.drugshop.R;

import org.junit.Test;

/** Searching products from a search box, as the home and category screens open it. */
public class SearchTest extends CatalogTest {

    private Activity search(String keyword) {
        Activity from = caller();
        // actionStart launches from the caller activity, so next(from) reads the started intent
        // back from that same activity.
        SearchTitleActivity.actionStart(from, app().getScreenCompanyID(), "", SearchConstant.SEARCHTYPE_ALLPRODUCT, 0, 0);
        Activity title = open(next(from));
        ((EditText) title.findViewById(R.id.searchEdit)).setText(keyword);
        // The button starts the results screen from the title screen, so the following intent is
        // read from title, not from the caller.
        title.findViewById(R.id.searchview_btn).performClick();
        return open(next(title));
    }

    @Test
    public void keywordShowsMatchingProductsAndOpensOne() {
        login("test", "123456");
        Activity results = search("颗粒");
        assertTrue(results instanceof SearchViewManageActivity);
        // Waiting for one matching product lets the results load before the whole screen text is
        // read. A second match must then also show, and a non-matching product must not.
        waitForText(results, "感冒灵颗粒");
        String shown = screenText(results);
        assertTrue(shown, shown.contains("板蓝根颗粒"));
        assertFalse(shown, shown.contains("黄芪"));
        // The tap goes to the pLy view inside the row that holds the product name. Only the class
        // of the started intent is checked; the product screen is never opened.
        row(results.findViewById(R.id.productList_rv), "感冒灵颗粒").findViewById(R.id.pLy).performClick();
        assertEquals(ProductManageActivity.class.getName(), next(results).getComponent().getClassName());
    }

    @Test
    public void keywordWithoutMatchShowsTheEmptyPage() {
        login("test", "123456");
        Activity results = search("人参");
        // The empty layout appears only after the server answers, so its visibility is polled.
        // Once it shows, the list view must be gone.
        waitShown(() -> results.findViewById(R.id.product_emptyLy).getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, results.findViewById(R.id.searchProductListView).getVisibility());
    }
}
