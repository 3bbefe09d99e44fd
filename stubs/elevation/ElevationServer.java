/*
 * Stand-in for the public elevation web service (the Google Maps Elevation API), which can't be
 * reached here. It serves GET /maps/api/elevation/json?locations=lat,lng|lat,lng on the port
 * given to it, on this machine only, and computes each elevation from the small grid in grid.csv
 * beside it, interpolated between the grid's points. A point off the grid gives the status
 * INVALID_REQUEST. Start: java stubs/elevation/ElevationServer.java PORT
 */

import com.sun.net.httpserver.HttpServer;

import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;

public class ElevationServer {

    private static double south, west, step;
    private static final List<double[]> rows = new ArrayList<>();

    public static void main(String[] args) throws Exception {
        Path grid = Paths.get(System.getProperty("grid", "stubs/elevation/grid.csv"));
        for (String line : Files.readAllLines(grid)) {
            if (line.trim().isEmpty() || line.startsWith("#")) {
                continue;
            }
            String[] parts = line.split(",");
            double[] values = new double[parts.length];
            for (int i = 0; i < parts.length; i++) {
                values[i] = Double.parseDouble(parts[i].trim());
            }
            if (step == 0) {
                south = values[0];
                west = values[1];
                step = values[2];
            } else {
                rows.add(values);
            }
        }
        HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(),
                Integer.parseInt(args[0])), 0);
        server.createContext("/maps/api/elevation/json", exchange -> {
            String query = exchange.getRequestURI().getQuery();
            String answer;
            try {
                answer = answer(query.substring(query.indexOf("locations=") + "locations=".length()).split("&")[0]);
            } catch (RuntimeException e) {
                answer = "{\"results\":[],\"status\":\"INVALID_REQUEST\"}";
            }
            byte[] body = answer.getBytes(StandardCharsets.UTF_8);
            exchange.getResponseHeaders().set("Content-Type", "application/json; charset=UTF-8");
            exchange.sendResponseHeaders(200, body.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(body);
            }
        });
        server.start();
        System.out.println("ElevationServer on http://127.0.0.1:" + args[0]);
    }

    private static String answer(String locations) {
        StringBuilder results = new StringBuilder();
        for (String location : locations.split("\\|")) {
            String[] latLng = location.split(",");
            double lat = Double.parseDouble(latLng[0]);
            double lng = Double.parseDouble(latLng[1]);
            results.append(results.length() == 0 ? "" : ",").append("{\"elevation\":").append(elevation(lat, lng))
                    .append(",\"location\":{\"lat\":").append(lat).append(",\"lng\":").append(lng).append("}}");
        }
        return "{\"results\":[" + results + "],\"status\":\"OK\"}";
    }

    /** Bilinear interpolation between the four grid points around the point. */
    private static double elevation(double lat, double lng) {
        // Rounded to a millionth of a step, so that a point on the grid's edge stays on it.
        double y = Math.rint((lat - south) / step * 1e6) / 1e6;
        double x = Math.rint((lng - west) / step * 1e6) / 1e6;
        if (y < 0 || x < 0 || y > rows.size() - 1 || x > rows.get(0).length - 1) {
            throw new IllegalArgumentException("off the grid");
        }
        int row = Math.min((int) y, rows.size() - 2);
        int col = Math.min((int) x, rows.get(0).length - 2);
        double fy = y - row;
        double fx = x - col;
        double[] below = rows.get(row);
        double[] above = rows.get(row + 1);
        return (below[col] * (1 - fx) + below[col + 1] * fx) * (1 - fy)
                + (above[col] * (1 - fx) + above[col + 1] * fx) * fy;
    }
}
