/*
 * Shows a presentation file by passing its path to Util.uploadFile on a background thread, then
 * loading a Google Docs viewer URL built from Util.server() and Util.uploadedName into an embedded
 * WebView. A progress dialog shown before the upload is dismissed when the page finishes loading.
 * If the WebView reports HTTP errors, the activity opens LocalViewerActivity with the same path
 * and closes itself.
 */
package com.drarovik.pptfilereader.ppt;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.drarovik.pptfilereader.AdUtil;
import com.drarovik.pptfilereader.R;

public class OpenFileActivity extends AppCompatActivity {
    private ProgressDialog pd;
    private WebView webView;
    private String path;
    /**
     * Number of HTTP errors the WebView client has seen; the fallback to the local viewer fires
     * when it reaches 2.
     */
    private int count=0;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        AdUtil.showAd();
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_open_file);

        getSupportActionBar().setTitle("PPT Viewer");

        webView = findViewById(R.id.containWebView);
        // The custom client keeps navigation inside this WebView and lets the activity react to
        // page completion and HTTP errors.
        webView.setWebViewClient(new AppWebViewClients());


        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setUseWideViewPort(true);
        webView.getSettings().setBuiltInZoomControls(true);
        webView.getSettings().setLoadWithOverviewMode(true);
        webView.setPadding(0, 0, 0, 0);
        // Hardware layer on KitKat (API 19) and later, software layer on older versions.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            webView.setLayerType(View.LAYER_TYPE_HARDWARE, null);
        } else {
            webView.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
        }
        webView.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
        // Kept so the error fallback can pass the same file to LocalViewerActivity.
        path=getIntent().getStringExtra("path");
        new SendDataAsynk(getIntent().getStringExtra("path")).execute();
    }

    private class SendDataAsynk extends AsyncTask<Void,Void,Void>{
        private String file_path;

        public SendDataAsynk(String file_path) {
            this.file_path=file_path;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // pd is shared with the WebView client; onPreExecute runs before onPostExecute starts
            // the load, so the page callbacks find it set.
            pd=new ProgressDialog(OpenFileActivity.this);
            pd.setMessage("Please wait..");
            pd.show();
        }

        @Override
        protected Void doInBackground(Void... voids) {
            // Runs off the UI thread; the upload's name is read afterwards from Util.uploadedName
            // instead of being returned.
            Util.uploadFile(file_path);
            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);
            String url = "https://docs.google.com/gview?url="+Util.server()+"uploads/"+Util.uploadedName+"&embedded=true";

            webView.loadUrl(url);
        }
    }

    public class AppWebViewClients extends WebViewClient {
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            // Loading the URL and returning true keeps every navigation in this WebView rather
            // than an external browser.
            view.loadUrl(url);
            return true;
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
            pd.dismiss();

        }

        @Override
        public void onReceivedHttpError(WebView view, WebResourceRequest request, WebResourceResponse errorResponse) {
            super.onReceivedHttpError(view, request, errorResponse);
            // onReceivedHttpError fires for any resource the page requests, so sub-resource errors
            // also count.
            count++;
            // after the second HTTP error, hand the file over to the local viewer instead
            if(count==2){
                startActivity(new Intent(OpenFileActivity.this,LocalViewerActivity.class).putExtra("path",path));
                pd.dismiss();
                finish();
            }
        }
    }
}
