// Replacement of the app's backend (tests and the run command): the home area's services.
package backend;

public class HomeModule {
    static void register(Server s) {
    }
}
