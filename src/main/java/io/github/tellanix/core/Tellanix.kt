package io.github.tellanix.core

/**
 * The instance a Tellanix script runs with as its implicit receiver.
 */
class Tellanix
