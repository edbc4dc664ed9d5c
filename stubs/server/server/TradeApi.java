// The backend replacement's endpoints of the trade area.
package server;

class TradeApi {
    static void register(Backend b) {
    }
}
