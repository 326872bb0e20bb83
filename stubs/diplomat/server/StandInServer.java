package diplomat.server;

import diplomat.model.Certificate;
import diplomat.model.DatabaseException;
import diplomat.model.DeleteRequest;
import diplomat.model.Feature;
import diplomat.model.Job;
import diplomat.model.LoginRequest;
import diplomat.model.ManagedObject;
import diplomat.model.ObjectType;
import diplomat.model.Partner;
import diplomat.model.Profile;
import diplomat.model.Request;
import diplomat.model.RunRequest;
import diplomat.model.SaveRequest;
import diplomat.model.Session;
import diplomat.model.Snapshot;
import diplomat.model.SnapshotRequest;
import diplomat.model.SshKey;
import diplomat.model.SuspendRequest;

import java.io.BufferedReader;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.util.Date;
import java.util.EnumSet;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * A plain stand-in for the real file-transfer server, which is not part of the project. It keeps
 * the objects in memory, loaded from a data file, and answers one request per connection.
 */
public class StandInServer {
	private final Map<ManagedObject,ManagedObject> objects = new LinkedHashMap<ManagedObject,ManagedObject>();
	private boolean inbound;
	private boolean outbound;
	private boolean criticalAudit;
	private boolean dbRestore;

	/**
	 * Loads the objects and the suspension flags from the data file.
	 */
	public StandInServer (String dataFile) throws IOException {
		BufferedReader reader = new BufferedReader(new InputStreamReader(new FileInputStream(dataFile),
				StandardCharsets.UTF_8));
		try {
			load(reader);
		} finally {
			reader.close();
		}
	}

	private void load (BufferedReader reader) throws IOException {
		ManagedObject current = null;
		boolean server = false;
		int number = 0;
		String line;
		while ((line = reader.readLine()) != null) {
			number++;
			line = line.trim();
			if (line.isEmpty() || line.startsWith("#"))
				continue;
			if (line.startsWith("[") && line.endsWith("]")) {
				// A header starts a new block
				String header = line.substring(1,line.length() - 1).trim();
				server = header.equals("server");
				current = null;
				if (!server) {
					int space = header.indexOf(' ');
					if (space < 0)
						throw new IOException("Line " + number + ": no name in " + line);
					current = create(header.substring(space + 1).trim(),
							ObjectType.valueOf(header.substring(0,space)));
					current.setRevision(1);
					current.setUpdatedBy("admin");
					objects.put(current,current);
				}
				continue;
			}
			int split = line.indexOf(" = ");
			if (split < 0 || (current == null && !server))
				throw new IOException("Line " + number + ": not a property of a block: " + line);
			String key = line.substring(0,split).trim();
			String value = line.substring(split + 3).trim();
			if (server)
				setFlag(key,Boolean.parseBoolean(value),number);
			else
				current.getProperties().put(key,value);
		}
	}

	private void setFlag (String key, boolean value, int number) throws IOException {
		if (key.equals("inbound"))
			inbound = value;
		else if (key.equals("outbound"))
			outbound = value;
		else if (key.equals("critical audit"))
			criticalAudit = value;
		else if (key.equals("db restore"))
			dbRestore = value;
		else
			throw new IOException("Line " + number + ": unknown server flag " + key);
	}

	/**
	 * An object of the class that goes with its type.
	 */
	private static ManagedObject create (String name, ObjectType type) {
		switch (type) {
		case SSH_KEY:
			return new SshKey(name,type);
		case SSL_CERTIFICATE:
			return new Certificate(name,type);
		case EXTERNAL_PARTNER:
			return new Partner(name,type);
		case INTERNAL_PARTNER:
			return new Profile(name,type);
		case INBOUND_TRANSACTION:
		case OUTBOUND_TRANSACTION:
			return new Job(name,type);
		default:
			return new ManagedObject(name,type);
		}
	}

	/**
	 * Listens on 127.0.0.1 at the port and answers forever, one request per connection.
	 */
	public void serve (int port) throws IOException {
		ServerSocket listener = new ServerSocket(port,50,InetAddress.getByName("127.0.0.1"));
		while (true) {
			Socket socket = listener.accept();
			try {
				handle(socket);
			} catch (Exception ex) {
				// A broken connection must not stop the server
				System.err.println("StandInServer: " + ex);
			} finally {
				socket.close();
			}
		}
	}

	private void handle (Socket socket) throws IOException, ClassNotFoundException {
		Object request = new ObjectInputStream(socket.getInputStream()).readObject();
		Object reply;
		try {
			reply = answer((Request) request);
		} catch (RuntimeException ex) {
			reply = new DatabaseException("Server error: " + ex);
		}
		ObjectOutputStream out = new ObjectOutputStream(socket.getOutputStream());
		out.writeObject(reply);
		out.flush();
	}

	/**
	 * The answer to a request; a refusal is a DatabaseException, returned rather than thrown.
	 */
	public synchronized Object answer (Request request) {
		if (request instanceof LoginRequest)
			// A licence-server stand-in only ever grants a preview licence
			return new Session(((LoginRequest) request).getUser(),true,EnumSet.allOf(Feature.class));
		if (request instanceof SnapshotRequest)
			return new Snapshot(new LinkedHashMap<ManagedObject,ManagedObject>(objects),inbound,outbound,
					criticalAudit,dbRestore);
		if (request instanceof SaveRequest)
			return save((SaveRequest) request);
		if (request instanceof DeleteRequest) {
			ManagedObject obj = ((DeleteRequest) request).getObject();
			if (objects.remove(obj) == null)
				return missing(obj);
			return Boolean.TRUE;
		}
		if (request instanceof SuspendRequest)
			return suspend((SuspendRequest) request);
		if (request instanceof RunRequest)
			return run((RunRequest) request);
		return new DatabaseException("Unknown request: " + request);
	}

	private Object save (SaveRequest request) {
		ManagedObject sent = request.getObject();
		boolean exists = objects.containsKey(sent);
		if (request.isCreate() && exists)
			return new DatabaseException(sent.getObjectType() + " " + sent.getName() + " already exists");
		if (!request.isCreate() && !exists)
			return missing(sent);
		ManagedObject stored = sent.copy();
		stored.setRevision(sent.getRevision() + 1);
		stored.setUpdatedBy(String.valueOf(request.getSession()));
		return store(stored);
	}

	private Object suspend (SuspendRequest request) {
		Object target = request.getTarget();
		boolean flag = request.isSuspend();
		if (target instanceof ManagedObject) {
			ManagedObject old = objects.get(target);
			if (old == null)
				return missing(target);
			ManagedObject changed = old.copy();
			changed.setSuspended(flag);
			store(changed);
		} else if ("Transactions".equals(target)) {
			inbound = flag;
			outbound = flag;
		} else if ("Inbound".equals(target))
			inbound = flag;
		else if ("Outbound".equals(target))
			outbound = flag;
		else if ("Critical Audit".equals(target))
			criticalAudit = flag;
		else if ("DB Restore".equals(target))
			dbRestore = flag;
		else
			return new DatabaseException("Cannot suspend " + target);
		return Boolean.TRUE;
	}

	private Object run (RunRequest request) {
		ManagedObject old = objects.get(request.getJob());
		if (old == null)
			return missing(request.getJob());
		ManagedObject job = old.copy();
		job.getProperties().put("Last Run",new Date().toString());
		job.setRevision(old.getRevision() + 1);
		return store(job);
	}

	/**
	 * Replaces the equal object with this instance: the old key goes first, since put keeps it.
	 */
	private ManagedObject store (ManagedObject obj) {
		objects.remove(obj);
		objects.put(obj,obj);
		return obj;
	}

	private static DatabaseException missing (Object obj) {
		return new DatabaseException("No such object: " + obj);
	}

	public static void main (String[] args) throws IOException {
		new StandInServer(args[0]).serve(Integer.parseInt(args[1]));
	}
}
