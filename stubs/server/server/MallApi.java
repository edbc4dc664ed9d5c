// The backend replacement's endpoints of the mall area.
package server;

class MallApi {
    static void register(Backend b) {
    }
}
