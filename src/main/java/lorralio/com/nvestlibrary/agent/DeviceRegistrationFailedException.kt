/*
 * Raised when agent details must be fetched but there is no internet connection.
 */
package lorralio.com.nvestlibrary.agent

class DeviceRegistrationFailedException : Exception("Internet connection is required for device registration only for the first time")
