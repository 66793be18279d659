// Stand-in for the InMobi SDK's com.inmobi.ads.InMobiAdRequestStatus: an ad request's status, passed through unread.
package com.inmobi.ads;

/**
 * Empty here, while InMobi's status carries a code and message read through getStatusCode and
 * getMessage.
 */
public class InMobiAdRequestStatus {}
