// The backend replacement's endpoints of the forum area.
package server;

class ForumApi {
    static void register(Backend b) {
    }
}
