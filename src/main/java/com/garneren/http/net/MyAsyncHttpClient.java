/*
 * Replaces the redirect policy of the wrapped Apache client each time setEnableRedirects is
 * called, so that a redirect is followed only for status 301 or 302, and only when the flag passed
 * in was true.
 */
package com.garneren.http.net;

import com.loopj.android.http.AsyncHttpClient;

import org.apache.http.HttpResponse;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.impl.client.DefaultRedirectHandler;
import org.apache.http.protocol.HttpContext;

/**
 * Only setEnableRedirects is changed; the cast inside it throws ClassCastException if
 * getHttpClient() returns anything other than a DefaultHttpClient.
 */
public class MyAsyncHttpClient extends AsyncHttpClient {

    /**
     强制设置是否跟随301/302跳转
     **/
    @Override
    public void setEnableRedirects(final boolean enableRedirects) 
    {
        ((DefaultHttpClient) getHttpClient()).setRedirectHandler(new DefaultRedirectHandler() 
        {
            @Override
            public boolean isRedirectRequested(HttpResponse response,HttpContext context) 
            {
                // Other redirect codes, such as 303 or 307, return false even when enableRedirects
                // is true.
                int statusCode = response.getStatusLine().getStatusCode();
                if((statusCode == 301 || statusCode == 302) && enableRedirects)
                {               
                    return true;
                }
                return false;
            }
        }); 
    }

}
