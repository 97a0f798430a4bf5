/*
 * Paging of a list that loads page by page: nextPage asks the listener for the next page (the first
 * after reset), pageDone tells how many rows a page brought, which decides hasNextPage, and
 * pageFail makes the next nextPage ask for the failed page again. Pages count from 1.
 */
package com.fennovel.app.common;

public class PageHelper {

    public interface onPageHelperListener {
        void onNextPage(int pageIndex, int pageSize);
    }

    private int mPageSize = 20;
    private int mCurPageIdx;
    private boolean mHasNextPage = true;
    private boolean mRetry;
    private onPageHelperListener mListener;

    public void setOnPageHelperListener(onPageHelperListener listener) {
        mListener = listener;
    }

    public void setmPageSize(int pageSize) {
        mPageSize = pageSize;
    }

    public void reset() {
        mCurPageIdx = 0;
        mHasNextPage = true;
        mRetry = false;
    }

    public void nextPage() {
        if (!mRetry) {
            mCurPageIdx++;
        }
        mRetry = false;
        if (mListener != null) {
            mListener.onNextPage(mCurPageIdx, mPageSize);
        }
    }

    public boolean hasNextPage() {
        return mHasNextPage;
    }

    public int getCurPageIdx() {
        return mCurPageIdx;
    }

    /** A page shorter than the page size is the last one. */
    public void pageDone(int count) {
        mHasNextPage = count >= mPageSize;
    }

    public void pageFail() {
        mRetry = true;
    }
}
