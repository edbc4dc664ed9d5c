// The backend replacement's endpoints of the login and account area.
package server;

class LoginApi {
    static void register(Backend b) {
    }
}
