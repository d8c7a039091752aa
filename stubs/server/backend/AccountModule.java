// Replacement of the app's backend (tests and the run command): the account area's services (users, SMS codes, addresses, areas, notices, service phones).
package backend;

public class AccountModule {
    static void register(Server s) {
    }
}
