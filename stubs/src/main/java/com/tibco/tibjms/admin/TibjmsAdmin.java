// Stand-in for the engine vendor's JMS client: its administration connection, listing the broker's queues and topics (from the ActiveMQ client's advisory destination list).
package com.tibco.tibjms.admin;

import com.tibco.tibjms.TibjmsConnectionFactory;

import org.apache.activemq.ActiveMQConnection;
import org.apache.activemq.advisory.DestinationSource;
import org.apache.activemq.command.ActiveMQQueue;
import org.apache.activemq.command.ActiveMQTopic;

import java.util.Set;

import javax.jms.JMSException;

public class TibjmsAdmin {
    /** How long the broker's destination list may take to arrive on one connection (ms), and how many connections try. */
    private static final long LIST_WAIT = 2000;
    private static final int TRIES = 5;

    private final TibjmsConnectionFactory factory;
    private final String user;
    private final String password;
    private ActiveMQConnection connection;
    private DestinationSource destinations;

    public TibjmsAdmin(String serverUrl, String user, String password) throws JMSException {
        factory = new TibjmsConnectionFactory(serverUrl);
        this.user = user;
        this.password = password;
        open();
    }

    private void open() throws JMSException {
        connection = (ActiveMQConnection) (user == null || user.length() == 0 ? factory.createConnection()
                : factory.createConnection(user, password));
        connection.start();
        destinations = connection.getDestinationSource();
    }

    public QueueInfo[] getQueues() throws JMSException {
        Set<ActiveMQQueue> queues = listed(DestinationSource::getQueues);
        QueueInfo[] result = new QueueInfo[queues.size()];
        int i = 0;
        for (ActiveMQQueue q : queues) {
            result[i++] = new QueueInfo(q.getQueueName());
        }
        return result;
    }

    public TopicInfo[] getTopics() throws JMSException {
        Set<ActiveMQTopic> topics = listed(DestinationSource::getTopics);
        TopicInfo[] result = new TopicInfo[topics.size()];
        int i = 0;
        for (ActiveMQTopic t : topics) {
            result[i++] = new TopicInfo(t.getTopicName());
        }
        return result;
    }

    /** The list, once filled; one that stays empty may have missed the broker's advisories: asks again on a new connection. */
    private <T> Set<T> listed(java.util.function.Function<DestinationSource, Set<T>> list) throws JMSException {
        Set<T> set = await(list.apply(destinations));
        // With no destinations at all, this ends empty only after about 5 × 2 s = 10 s of waiting
        // and four reconnects; the vendor's admin asks the server directly.
        for (int i = 1; i < TRIES && set.isEmpty(); i++) {
            connection.close();
            open();
            set = await(list.apply(destinations));
        }
        return set;
    }

    /** The list fills as the broker's advisories arrive: waits a little for the first. */
    private static <T> Set<T> await(Set<T> set) {
        long end = System.currentTimeMillis() + LIST_WAIT;
        while (set.isEmpty() && System.currentTimeMillis() < end) {
            try {
                Thread.sleep(50);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
                break;
            }
        }
        return set;
    }

    public void close() throws JMSException {
        connection.close();
    }
}
