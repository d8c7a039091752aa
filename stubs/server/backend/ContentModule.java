// Replacement of the app's backend (tests and the run command): the content area's services.
package backend;

public class ContentModule {
    static void register(Server s) {
    }
}
