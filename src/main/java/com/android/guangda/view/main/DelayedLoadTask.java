/*
 * Waits 200 ms off the UI thread. Back on the UI thread, it takes bundle 3 from the FragmentHolder
 * singleton and passes it to StockChartPage.navigate with code 2002.
 */
package com.android.guangda.view.main;

import android.os.AsyncTask;
import android.os.Bundle;

import com.android.guangda.model.FragmentHolder;

class DelayedLoadTask extends AsyncTask<String, Integer, String>
{
  final StockChartPage owner;

  DelayedLoadTask(StockChartPage paramStockChartPage)
  {
    this.owner = paramStockChartPage;
  }

  @Override
  protected String doInBackground(String... paramArrayOfString)
  {
    try
    {
      // An interrupted sleep is only logged, and the task still returns and navigates.
      Thread.sleep(200L);
    }
    catch (Exception localException)
    {
      localException.printStackTrace();
    }
    return null;
  }

  @Override
  protected void onCancelled()
  {
  }

  @Override
  protected void onPostExecute(String paramString)
  {
    sendResult(paramString);
  }

  @Override
  protected void onPreExecute()
  {
  }

  @Override
  protected void onProgressUpdate(Integer... paramArrayOfInteger)
  {
    updateProgress(paramArrayOfInteger);
  }

  protected void sendResult(String paramString)
  {
    // The result string from doInBackground is always null, and it is not used here.
    Bundle localBundle = FragmentHolder.getInstance().takeBundle(3);
    this.owner.navigate(2002, localBundle);
  }

  protected void updateProgress(Integer... paramArrayOfInteger)
  {
  }
}
