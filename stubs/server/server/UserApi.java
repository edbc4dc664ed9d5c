// The backend replacement's endpoints of the mine tab and user pages area.
package server;

class UserApi {
    static void register(Backend b) {
    }
}
