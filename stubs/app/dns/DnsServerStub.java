package app.dns;

import java.io.IOException;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.xbill.DNS.DClass;
import org.xbill.DNS.Flags;
import org.xbill.DNS.Message;
import org.xbill.DNS.Name;
import org.xbill.DNS.Rcode;
import org.xbill.DNS.Record;
import org.xbill.DNS.Section;
import org.xbill.DNS.TXTRecord;
import org.xbill.DNS.Type;

/**
 * Stand-in for the DNS server that answers the update check's TXT lookup of
 * version-lookup.example (UpdateCheckThread). It listens on a loopback UDP port and answers TXT
 * questions from the records it is given; other names get NXDOMAIN. dnsjava is pointed at it with
 * the system property dns.server=getAddress(), set before its first lookup.
 */
public class DnsServerStub extends Thread {
    private final DatagramSocket socket;
    private final List<TXTRecord> records = new ArrayList<>();

    /** binds a free loopback port and starts answering */
    public DnsServerStub() throws IOException {
        // Only a UDP socket is opened; a standard DNS server also takes queries over TCP, which
        // this class never answers.
        socket = new DatagramSocket(0, InetAddress.getLoopbackAddress());
        setDaemon(true);
        start();
    }

    /** adds a TXT record, e.g. ("version-lookup.example", "app.photoeditor=2026121600:1.1") */
    public synchronized void addTxt(String name, String text) throws IOException {
        records.add(new TXTRecord(Name.fromString(name, Name.root), DClass.IN, 60, text));
    }

    /** the value for dns.server: "<loopback address>:<port>" */
    public String getAddress() {
        return socket.getLocalAddress().getHostAddress() + ":" + socket.getLocalPort();
    }

    public void close() {
        socket.close();
    }

    private synchronized Message answer(Message query) {
        Message response = new Message(query.getHeader().getID());
        response.getHeader().setFlag(Flags.QR);
        response.getHeader().setFlag(Flags.AA);
        Record question = query.getQuestion();
        response.addRecord(question, Section.QUESTION);
        boolean known = false;
        // Records are matched by name alone: the question's class is never compared, where a
        // standard server answers only in the class asked.
        for (TXTRecord record : records) {
            if (record.getName().equals(question.getName())) {
                known = true;
                if (question.getType() == Type.TXT)
                    response.addRecord(record, Section.ANSWER);
            }
        }
        if (!known)
            response.getHeader().setRcode(Rcode.NXDOMAIN);
        return response;
    }

    @Override
    public void run() {
        byte[] buffer = new byte[512];
        while (!socket.isClosed()) {
            try {
                DatagramPacket packet = new DatagramPacket(buffer, buffer.length);
                socket.receive(packet);
                Message query = new Message(Arrays.copyOf(packet.getData(), packet.getLength()));
                byte[] reply = answer(query).toWire(512);
                socket.send(new DatagramPacket(reply, reply.length, packet.getSocketAddress()));
            } catch (IOException e) {
                // a closed socket ends the loop; a malformed query is dropped
            }
        }
    }
}
