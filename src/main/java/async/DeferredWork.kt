package async

typealias DeferredWork = kotlinx.coroutines.Deferred<Any?>
