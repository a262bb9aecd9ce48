package stubs.platform;

import com.rabbitmq.client.Channel;
import com.rabbitmq.client.Connection;
import com.rabbitmq.client.ConnectionFactory;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.net.InetSocketAddress;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import redis.clients.jedis.JedisPool;

/**
 * Stand-in of the platform's other services and of DingTalk (not reachable here): one HTTP server
 * on localhost (port from env STUB_PORT, 18090 by default) serving only the endpoints this code
 * calls through its Feign clients (cpis-basis-extend, cpis-basis-platform, cpis-basis-oauth2, the
 * cpis-provider-* services) and through the DingTalk SDK, from the seed data in stubs/seed/ and the
 * state it keeps. At its start it declares on RabbitMQ, as the platform's message consumers do, the
 * exchange and queues this code publishes to. Run from the repository root:
 * java -cp target/classes:&lt;maven classpath&gt; stubs.platform.PlatformStandIn
 */
public class PlatformStandIn {

    static final String EXCHANGE = "ibps.exchange.cpis.message";
    /** routing key -> queue bound to it: the code's default route, and the change-log route */
    static final Map<String, String> QUEUES = new LinkedHashMap<>();

    static {
        QUEUES.put("ibps.routing.key.cpis.message", "ibps.queue.cpis.message");
        QUEUES.put("cpis-provider-push", "cpis-provider-push");
    }

    interface Route {
        /** The answer, sent as JSON with HTTP 200; null when the route wrote its answer itself. */
        Object handle(HttpExchange ex) throws Exception;
    }

    interface PathRoute {
        Object handle(HttpExchange ex, String pathRest) throws Exception;
    }

    private final Map<String, Route> routes = new HashMap<>();
    private final Map<String, PathRoute> prefixRoutes = new LinkedHashMap<>();

    void get(String path, Route route) {
        routes.put("GET " + path, route);
    }

    void post(String path, Route route) {
        routes.put("POST " + path, route);
    }

    void getPrefix(String prefix, PathRoute route) {
        prefixRoutes.put("GET " + prefix, route);
    }

    public static void main(String[] args) throws Exception {
        int port = Integer.parseInt(System.getenv().getOrDefault("STUB_PORT", "18090"));
        declareQueues();

        JedisPool redis = new JedisPool("localhost", 6379);
        List<Map<String, Object>> users = Seed.list(Seed.read("users.json"), "users");
        PlatformStandIn server = new PlatformStandIn();
        new ExtendService(Seed.read("extend.json"), users, redis).register(server);
        new PlatformService(Seed.read("platform.json")).register(server);
        new OauthService(users).register(server);
        new ProviderService().register(server);
        new DingTalkService(Seed.read("dingtalk.json")).register(server);

        HttpServer http = HttpServer.create(new InetSocketAddress(port), 0);
        // one request at a time: the kept state needs no locking
        http.createContext("/", server::dispatch);
        http.start();
        System.out.println("stand-in ready on " + port);
    }

    /** Declares the exchange and the queues bound to it (durable, as the platform's consumers keep them). */
    static void declareQueues() throws Exception {
        ConnectionFactory factory = new ConnectionFactory();
        factory.setHost("localhost");
        factory.setPort(5672);
        factory.setUsername("guest");
        factory.setPassword("guest");
        factory.setVirtualHost("/");
        try (Connection connection = factory.newConnection(); Channel channel = connection.createChannel()) {
            channel.exchangeDeclare(EXCHANGE, "direct", true);
            for (Map.Entry<String, String> binding : QUEUES.entrySet()) {
                channel.queueDeclare(binding.getValue(), true, false, false, null);
                channel.queueBind(binding.getValue(), EXCHANGE, binding.getKey());
            }
        }
    }

    private void dispatch(HttpExchange ex) {
        String method = ex.getRequestMethod();
        String path = ex.getRequestURI().getPath();
        try {
            Object answer;
            Route route = routes.get(method + " " + path);
            if (route != null) {
                answer = route.handle(ex);
            } else {
                PathRoute pathRoute = null;
                String rest = null;
                for (Map.Entry<String, PathRoute> prefix : prefixRoutes.entrySet()) {
                    String prefixPath = prefix.getKey().substring(prefix.getKey().indexOf(' ') + 1);
                    if (prefix.getKey().startsWith(method + " ") && path.startsWith(prefixPath)
                            && path.length() > prefixPath.length()) {
                        pathRoute = prefix.getValue();
                        rest = path.substring(prefixPath.length());
                    }
                }
                if (pathRoute == null) {
                    Http.json(ex, 404, Http.apiResult(404, "no endpoint " + method + " " + path, null));
                    return;
                }
                answer = pathRoute.handle(ex, rest);
            }
            if (answer != null) {
                Http.json(ex, 200, answer);
            }
        } catch (Http.BadRequest | NumberFormatException e) {
            sendError(ex, 400, e.getMessage());
        } catch (Exception e) {
            e.printStackTrace();
            sendError(ex, 500, String.valueOf(e));
        }
    }

    private static void sendError(HttpExchange ex, int status, String message) {
        try {
            Http.json(ex, status, Http.apiResult(status, message, null));
        } catch (Exception ignored) {
            ex.close();
        }
    }
}
