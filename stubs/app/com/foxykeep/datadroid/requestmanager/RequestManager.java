// Stand-in for DataDroid's RequestManager, written for this app.
package com.foxykeep.datadroid.requestmanager;

/**
 * Base type of the app's request manager. The subclass does all the work: it builds the request
 * Intents, starts the service and dispatches the results itself.
 */
public abstract class RequestManager {

	protected RequestManager() {
	}
}
