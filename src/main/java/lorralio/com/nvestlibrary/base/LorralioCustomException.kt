/*
 * An exception that carries only a message given by the caller, with no cause or extra fields.
 */
package lorralio.com.nvestlibrary.base

class LorralioCustomException(exceptionString: String) : Exception(exceptionString)
