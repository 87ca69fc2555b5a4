/*
 * One process-wide mutable slot for the service type, which stays null until some caller assigns
 * it.
 */
package app.service.log

import app.service.ServiceType

/**
 * Holds the app's service type, read by the progress view and the title bar.
 */
object ServiceTypeHolder {
    var serviceType: ServiceType? = null
}
