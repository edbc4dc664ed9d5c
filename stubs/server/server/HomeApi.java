// The backend replacement's endpoints of the main screen, home tab, start and push area.
package server;

class HomeApi {
    static void register(Backend b) {
    }
}
