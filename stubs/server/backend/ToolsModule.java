// Replacement of the app's backend (tests and the run command): the tools area's services.
package backend;

public class ToolsModule {
    static void register(Server s) {
    }
}
