// Stand-in for OkHttp's Call as shaded in the AppLovin SDK: a call, passed through unread.
package com.applovin.shadow.okhttp3;

/**
 * OkHttp's Call is an interface with request, execute, enqueue and cancel; here it is an empty
 * class.
 */
public class Call {}
