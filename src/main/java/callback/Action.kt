package callback

/** An action handed on to an ad SDK's [ResultListener]. */
class Action
