// The backend replacement's endpoints of the com.common (chat letters) area.
package server;

class CommonApi {
    static void register(Backend b) {
    }
}
