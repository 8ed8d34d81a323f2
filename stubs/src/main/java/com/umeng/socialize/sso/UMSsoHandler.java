// Stand-in for Umeng socialize's UMSsoHandler (the stand-in hands out none).
package com.umeng.socialize.sso;

import android.content.Intent;

public interface UMSsoHandler {
	void authorizeCallBack(int requestCode, int resultCode, Intent data);
}
