package async

typealias Work = kotlinx.coroutines.Job
