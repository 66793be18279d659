package concurrent

typealias FutureResolver = androidx.concurrent.futures.CallbackToFutureAdapter.Resolver<Any?>
