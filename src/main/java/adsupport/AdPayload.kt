package adsupport

/** An ad's payload, handed on to the ad SDK unread. */
class AdPayload
