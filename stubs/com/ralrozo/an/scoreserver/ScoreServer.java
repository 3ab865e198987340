// Stands in for the online score server the game reaches at https://scores.example
// (/scores/gamescore_jm_an_v1.php). Submitted scores are kept in memory per game mode and sub
// mode; a list request is answered with the best `count` rows of the week (type=2) or the month
// (type=1), each row as three lines: name, score, level.
// Start: java stubs/com/ralrozo/an/scoreserver/ScoreServer.java PORT
package com.ralrozo.an.scoreserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public final class ScoreServer implements HttpHandler {

	static final long DAY = 24L * 60 * 60 * 1000;

	static final class Row {
		String board, name;
		long score, time;
		int level;
	}

	/** Every submission, in the order it came. */
	final List<Row> rows = new ArrayList<Row>();

	/** Serves on 127.0.0.1:port until the returned server is stopped. */
	public static HttpServer start(int port) throws IOException {
		HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
		server.createContext("/scores/gamescore_jm_an_v1.php", new ScoreServer());
		server.start();
		return server;
	}

	public static void main(String[] args) throws IOException {
		HttpServer server = start(Integer.parseInt(args[0]));
		System.out.println("Score server at http://127.0.0.1:" + server.getAddress().getPort());
	}

	@Override
	public void handle(HttpExchange exchange) throws IOException {
		Map<String, String> query = new HashMap<String, String>();
		String raw = exchange.getRequestURI().getRawQuery();
		if (raw != null) {
			for (String pair : raw.split("&")) {
				int eq = pair.indexOf('=');
				if (eq > 0)
					query.put(pair.substring(0, eq), URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
			}
		}
		String board = query.get("game_mode") + "/" + query.get("sub_mode");
		long now = System.currentTimeMillis();
		StringBuilder body = new StringBuilder();

		// The server's single thread runs every request, so rows needs no lock.
		if ("1".equals(query.get("update"))) {
			Row row = new Row();
			row.board = board;
			row.name = query.get("scr_name");
			row.score = Long.parseLong(query.get("scr_score"));
			row.level = Integer.parseInt(query.get("scr_level"));
			row.time = now;
			rows.add(row);
		} else {
			long since = now - ("2".equals(query.get("type")) ? 7 : 30) * DAY;
			List<Row> list = new ArrayList<Row>();
			for (Row row : rows)
				if (row.board.equals(board) && row.time >= since)
					list.add(row);
			// Highest first; equal scores keep the order they came in.
			Collections.sort(list, new Comparator<Row>() {
				public int compare(Row a, Row b) {
					return Long.compare(b.score, a.score);
				}
			});
			int count = Integer.parseInt(query.get("count"));
			for (int i = 0; i < list.size() && i < count; i++)
				body.append(list.get(i).name).append('\n').append(list.get(i).score).append('\n')
						.append(list.get(i).level).append('\n');
		}

		byte[] bytes = body.toString().getBytes("UTF-8");
		exchange.getResponseHeaders().set("Content-Type", "text/plain; charset=UTF-8");
		exchange.sendResponseHeaders(200, bytes.length == 0 ? -1 : bytes.length);
		OutputStream out = exchange.getResponseBody();
		out.write(bytes);
		out.close();
	}
}
