// Replacement of the app's backend (tests and the run command): the community area's services.
package backend;

public class CommunityModule {
    static void register(Server s) {
    }
}
