/*
 * Holds the broker names for six message channels as string constants, each nested class grouping
 * one exchange, one routing key and one queue name. Nothing here declares or binds anything, so
 * the names only match up when the code that declares, sends and listens takes all three from the
 * same nested class.
 */
package com.mivolio.rabbitmq.constants;

/**
 * Classes nested in an interface are implicitly public and static, so each group is reached as
 * QueueConstants.Message, QueueConstants.Command and so on, without an instance.
 */
public interface QueueConstants {

    /**
     * （消息）
     */
    class Message {
        public static final String EXCHANGE_MESSAGE = "ibps.exchange.message";
        public static final String ROUTING_KEY_MESSAGE = "ibps.routing.key.message";
        /**
         * Several groups name this constant QUEUE_NAME, so a reference must be qualified by its
         * nested class to pick the right queue.
         */
        public static final String QUEUE_NAME = "ibps.queue.message";
    }

    /**
     * （指令）
     */
    class Command {
        public static final String EXCHANGE_COMMAND = "ibps.exchange.command";
        public static final String ROUTING_KEY_COMMAND = "ibps.routing.key.command";
        public static final String QUEUE_NAME = "ibps.queue.command";
    }

    /**
     * （广播指令）
     */
    class FanoutCommand {
        public static final String EXCHANGE_COMMAND = "ibps.exchange.command.fanout";
        public static final String ROUTING_KEY_COMMAND = "ibps.routing.key.command.fanout";
        public static final String QUEUE_NAME = "ibps.queue.command.fanout";
    }

    /**
     * （主题指令）
     */
    class TopicCommand {
        public static final String EXCHANGE_COMMAND = "ibps.exchange.command.topic";
        public static final String ROUTING_KEY_COMMAND = "ibps.routing.key.command.topic";
        public static final String QUEUE_NAME = "ibps.queue.command.topic";
    }

    /**
     * （项目消息）
     */
    class CpisMessage {
        public static final String EXCHANGE_CPIS_MESSAGE = "ibps.exchange.cpis.message";
        public static final String ROUTING_KEY_CPIS_MESSAGE = "ibps.routing.key.cpis.message";
        public static final String QUEUE_CPIS_NAME = "ibps.queue.cpis.message";
    }

    /**
     * （项目广播）
     */
    class FanoutCpis {
        public static final String EXCHANGE_CPIS = "ibps.exchange.cpis.fanout";
        public static final String ROUTING_KEY_CPIS = "ibps.routing.key.cpis.fanout";
        public static final String QUEUE_NAME = "ibps.queue.cpis.fanout";
    }
}
