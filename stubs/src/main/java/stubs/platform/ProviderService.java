package stubs.platform;

import com.sun.net.httpserver.HttpExchange;

import java.util.List;

/**
 * Stand-in of the provider services cpis-provider-tickets, -workorder, -equipment, -material and
 * -inspection (not reachable here): the acknowledgement of the transfer messages they sent, which
 * they all serve on the same path.
 */
class ProviderService {

    void register(PlatformStandIn server) {
        server.get("/cpisTranMessageFegin/ackTranMessage", this::ack);
    }

    /** Logs the acknowledged ids; CpisR code "0" with data true. */
    private Object ack(HttpExchange ex) {
        List<String> ids = Http.requiredList(ex, "ids");
        System.out.println("recorded provider ack of transfer messages " + ids);
        return Http.cpisR("0", "success", true);
    }
}
