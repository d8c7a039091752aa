// Replacement of the app's backend (tests and the run command): the store area's services.
package backend;

public class StoreModule {
    static void register(Server s) {
    }
}
