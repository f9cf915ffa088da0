/*
 * Holds a test item's ID with its image and text resource IDs, which are set together in the
 * constructor and can be replaced through setters.
 */
package com.qualador.ajhlib.model;

public class AppTestItem {
    private int mTestItemId;

    private int mImageResId;
    private int mTextResId;
    private int mSortOrder;

    public int getTestItemId() {
        return mTestItemId;
    }

    public void setTestItemId(int testItemId) {
        mTestItemId = testItemId;
    }

    public int getImageResId() {
        return mImageResId;
    }

    public void setImageResId(int imageResId) {
        mImageResId = imageResId;
    }

    public int getTextResId() {
        return mTextResId;
    }

    public void setTextResId(int textResId) {
        mTextResId = textResId;
    }

    /**
     * There is no no-argument constructor, so each item has to be created with all three IDs.
     */
    public AppTestItem(int itemId, int imageResId, int textResId) {
        mTestItemId = itemId;
        mImageResId = imageResId;
        mTextResId = textResId;
    }
}
