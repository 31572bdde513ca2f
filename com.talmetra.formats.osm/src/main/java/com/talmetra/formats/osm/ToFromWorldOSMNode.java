/*
 * Converts between arrays of OSM nodes and flat world-coordinate arrays of x, y, z triples, using
 * the coordinate system's projection and its to-meter factor. World x is the projected easting
 * times that factor, world y is always 0, and world z is the projected northing times the negated
 * factor, so each direction undoes the other's scaling.
 */
package com.talmetra.formats.osm;

import com.talmetra.coords.CoordSys;
import com.talmetra.coords.CoordSysUtilities;
import com.talmetra.coords.IToFromWorld;
import com.talmetra.coords.ProjectionException;

public class ToFromWorldOSMNode implements IToFromWorld<OSMNode[]> {

    private CoordSys coordSys;

    public ToFromWorldOSMNode(CoordSys coordSys) {
        this.coordSys = coordSys;
    }

    @Override
    public OSMNode[] fromWC(double[] wc) throws ProjectionException {
        // Integer division drops any trailing incomplete triple; for example, 7 values give 2
        // nodes, and world y is never read.
        OSMNode[] nodes = new OSMNode[wc.length / 3];
        double[] longitude = new double[nodes.length];
        double[] latitude = new double[nodes.length];
        double gridFactor = coordSys.getToMeter();
        for (int i = 0; i < nodes.length; i++) {
            longitude[i] = wc[i * 3 + 0] / gridFactor;
            latitude[i] = wc[i * 3 + 2] / -gridFactor;
        }
        coordSys.unproject2DLonLatDeg(longitude, latitude);
        for (int i = 0; i < nodes.length; i++) {
            // Node ids come from XOR of the longitude and latitude bit patterns, so identical
            // coordinates give identical ids.
            nodes[i] = new OSMNode(Double.doubleToLongBits(longitude[i]) ^ Double.doubleToLongBits(latitude[i]), latitude[i], longitude[i]);
        }
        return nodes;
    }

    @Override
    public double[] toWC(OSMNode[] geo) throws ProjectionException {
        double[] longitude = new double[geo.length];
        double[] latitude = new double[geo.length];
        double gridFactor = coordSys.getToMeter();
        for (int i = 0; i < geo.length; i++) {
            latitude[i] = geo[i].lat;
            longitude[i] = geo[i].lon;
        }
        coordSys.projectLonLatDeg(longitude, latitude);
        double[] wc = new double[geo.length * 3];
        for (int i = 0; i < geo.length; i++) {
            wc[i * 3 + 0] = longitude[i] * gridFactor;
            wc[i * 3 + 1] = 0;
            wc[i * 3 + 2] = latitude[i] * -gridFactor;
        }
        return wc;
    }

    @Override
    public String toString() {
        return CoordSysUtilities.toString(OSMNode[].class, coordSys);
    }
}
