package parser

/**
 * Reads the reply of a payment back-end request (BackendRequest.parser). No caller in the tree
 * reads anything from it yet, so it names only which reading a request wants.
 */
interface Parser
