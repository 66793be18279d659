package webview

import inapp.ChannelReply

/** The reply of a web view client message, case 20 on the client-certificate channel and 21 on the request-loading one. */
class ReplyHandler(callback: (Result<Any?>) -> Unit, caseId: Int) : ChannelReply(
    callback,
    "dev.flutter.pigeon.webview_flutter_android.WebViewClient." + (if (caseId == 20) "onReceivedClientCertRequest" else "requestLoading"),
    caseId
)
