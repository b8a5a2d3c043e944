/*
 * Hand-run Swing harness for OracleEBSConnectionPool. A static block builds a thin-driver URL and
 * one pool shared by every part of the class. Each "Get Connection" click starts a new thread
 * whose run borrows a connection, checks it with a query and, if valid, records it in
 * usedConnections. "Free Connection" returns the oldest recorded connection to the pool. After
 * each action, label shows the pool's toString and message shows the outcome.
 */
package com.tibco.plugin.oracleebs.test;

import com.tibco.plugin.oracleebs.util.OracleEBSConnectionPool;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.awt.Frame;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.Vector;

import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;

public class ConnectionPoolTest implements Runnable {

	private static OracleEBSConnectionPool connectionPool;
	/**
	 * A Vector is used because the worker threads add to it while the event thread removes from
	 * it.
	 */
	private static Vector<Connection> usedConnections = new Vector<Connection>();
	private static JLabel label;
	private static JLabel message;

	static {
		String url = "jdbc:oracle:thin:@"
				+ "192.168.82.90"
				+ ":"
				+ 1521
				+ ":"
				+ "VIS";
		connectionPool = new OracleEBSConnectionPool(url, "apps", "apps", 1, 1l,3,5);

	}

	public static void main(String[] args) {
		final Frame frame = new Frame();
		frame.setTitle("Connection Pool Test");
		frame.setSize(600, 300);
		frame.setLocation(300, 200);
		frame.addWindowListener(new WindowAdapter() {
			public void windowClosing(WindowEvent we) {
				System.exit(0);
			}
		});

		frame.setLayout(new BorderLayout());

		JPanel mainPanel = new JPanel();
		mainPanel.setLayout(new GridLayout(2, 1, 10, 10));
		frame.add(mainPanel, BorderLayout.CENTER);

		label = new JLabel();
		label.setText(connectionPool.toString());
		mainPanel.add(label);

		message = new JLabel();
		mainPanel.add(message);
		

		JPanel buttonPanel = new JPanel();
		buttonPanel.setLayout(new FlowLayout());
		frame.add(buttonPanel, BorderLayout.SOUTH);

		JButton add = new JButton("Get Connection");
		add.addActionListener(new ActionListener() {

			@Override
			public void actionPerformed(ActionEvent e) {
				// The command is matched against the "add" value set on the button below.
				if (e.getActionCommand().equals("add")) {
					System.out.println("Get connection command...");
					
					// Each request gets its own thread, so the pool call does not run on the event
					// thread.
					Thread connectThread = new Thread(new ConnectionPoolTest());
					connectThread.start();

				}
			}
		});
		add.setActionCommand("add");
		buttonPanel.add(add);

		JButton free = new JButton("Free Connection");
		free.setActionCommand("free");
		free.addActionListener(new ActionListener() {

			@Override
			public void actionPerformed(ActionEvent e) {
				System.out.println("Free connection command...");
				if (!usedConnections.isEmpty()) {
					// The first element is the oldest connection still recorded, so connections
					// are freed in the order they were obtained.
					Connection connection = usedConnections.firstElement();
					connectionPool.free(connection);
					label.setText(connectionPool.toString());
					message.setText("Free Connection Success!");
					System.out.println("Free Connection Success");
					
					// The connection is removed only after the pool has taken it back.
					usedConnections.removeElement(connection);
				} else {
					message.setText("usedConnections is empty");
					System.out.println("usedConnections is empty");
					
				}

			}
		});

		buttonPanel.add(free);

		frame.setVisible(true);

	}

	/**
	 * Returns true only when the connection is non-null and the query returns at least one row.
	 * Any SQLException, including one raised while closing, leads to false.
	 */
	public static boolean isValidConnection(Connection connection) {
		String sql = "SELECT SYSDATE FROM DUAL";
		Statement statement = null;
		ResultSet rs = null;
		boolean flag = false;
		if (connection == null) {
			return flag;
		}
		try {
			statement = connection.createStatement();
			rs = statement.executeQuery(sql);
			if (rs.next()) {
				flag = true;
			}
		} catch (SQLException e) {

		} finally {
			try {
				if (rs != null) {
					rs.close();
				}
				if (statement != null) {
					statement.close();
				}
			} catch (SQLException e) {

			}
		}
		
		return flag;
	}

	@Override
	public void run() {
		
		System.out.println("1...");
		try {
			Connection connection = connectionPool.getConnection();
			if (isValidConnection(connection)) {
				// Only valid connections are recorded, so "Free Connection" never hands an invalid
				// one back to the pool.
				usedConnections.add(connection);
				label.setText(connectionPool.toString());
				message.setText("Get Connection Success!");
				System.out.println("Get Connection Success!");
			} else {
				label.setText(connectionPool.toString());
				message.setText("Invalid Connection!");
				System.out.println("Invalid Connection");
			}
		} catch (SQLException e1) {
			label.setText(connectionPool.toString());
			message.setText(e1.getMessage());
		}
		System.out.println("2...");
		return;
	}

}
