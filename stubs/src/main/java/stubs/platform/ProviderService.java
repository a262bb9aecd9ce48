package stubs.platform;

import com.sun.net.httpserver.HttpExchange;

import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

/**
 * Stand-in of the provider services cpis-provider-tickets, -workorder, -equipment, -material and
 * -inspection (not reachable here): the acknowledgement of the transfer messages they sent, which
 * they all serve on the same path.
 */
class ProviderService {

    private final Set<String> acked = new LinkedHashSet<>();

    void register(PlatformStandIn server) {
        server.get("/cpisTranMessageFegin/ackTranMessage", this::ack);
    }

    /** Records the acknowledged ids; CpisR code "0" with data true. */
    private Object ack(HttpExchange ex) {
        List<String> ids = Http.requiredList(ex, "ids");
        acked.addAll(ids);
        System.out.println("recorded provider ack of transfer messages " + ids);
        return Http.cpisR("0", "success", true);
    }
}
