/*
 * Pages through a fixed list of PDFView instances in a ViewPager. Each view is added when the
 * pager needs its page and removed when the page is dropped.
 */
package com.app.shenhao.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import androidx.viewpager.widget.PagerAdapter;

import com.github.barteksc.pdfviewer.PDFView;

import java.util.List;

public class PdfViewPaperAdapter extends PagerAdapter {
    private List<PDFView> list;
    private Context context;

    public PdfViewPaperAdapter(List<PDFView> list, Context context) {
        this.list = list;
        this.context = context;
    }

    public List<PDFView> getList() {
        return list;
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        // The view itself serves as the page key, which is why isViewFromObject compares by
        // identity. Each view must have no other parent when it is added.
        container.addView(list.get(position));
        return list.get(position);
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView(list.get(position));
    }

    @Override
    public boolean isViewFromObject(View arg0, Object arg1) {
        return arg0 == arg1;
    }



}
