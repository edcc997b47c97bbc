/*
 * Receives the news provider's result. A null result or a missing handler triggers
 * requestPage(true) unless noneToastShown is set; any other result is posted to the fragment's
 * handler as a ResultPostRunnable.
 */
package com.android.guangda.view.main;

import com.android.guangda.cache.Callback;
import com.android.guangda.provider.NewsItemProvider;

class NewsResultCallback implements Callback<NewsItemProvider> {
    final MyStockNewsFragment owner;

    NewsResultCallback(MyStockNewsFragment fragment) {
        this.owner = fragment;
    }

    @Override
    public void onResult(NewsItemProvider result) {
        if (result == null || owner.handler == null) {
            if (!owner.noneToastShown) {
                owner.requestPage(true);
            }
        } else {
            owner.handler.post(new ResultPostRunnable(this, result));
        }
    }
}
