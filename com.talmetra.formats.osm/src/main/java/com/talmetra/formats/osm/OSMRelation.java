package com.talmetra.formats.osm;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.stream.Collectors;

import org.corebounce.collections.LongList;
import org.corebounce.collections.LongSet;
import org.corebounce.math.OverlapUtilities;
import org.corebounce.swt.ImageRegistry;
import org.eclipse.jface.resource.ImageDescriptor;

public class OSMRelation extends OSMSelectable {

    private List<OSMRelationMember> members = new ArrayList<OSMRelation.OSMRelationMember>();

    public static final String MULTIPOLYGON = "multipolygon";
    public static final String BUILDING = "building";
    public static final String BUILDING_PART = "building:part";
    public static final String REF_TYPE_WAY = "way";
    public static final String REF_TYPE_NODE = "node";
    public static final String REF_TYPE_RELATION = "relation";
    public static final String ROLE_INNER = "inner";
    public static final String ROLE_OUTER = "outer";

    public OSMRelation(long id, OSMDataReader osmDataReader) {
        super(id, osmDataReader);
    }

    public void addMember(String type, long ref, String role) {

        // a relation never references itself as member
        if (ref != id)
            members.add(new OSMRelationMember(type, ref, role));
    }

    public boolean isMemberOfRelation(long ref) {
        for (OSMRelationMember osmRelationMember : members) {
            if (osmRelationMember.getRef() == ref)
                return true;
        }
        return false;
    }

    public OSMRelationMember getMemberOfRelation(long ref) {
        for (OSMRelationMember osmRelationMember : members) {
            if (osmRelationMember.getRef() == ref)
                return osmRelationMember;
        }
        return null;
    }

    /**
     * Returns all members with the given role, or all members if the role is null
     */
    public List<OSMRelationMember> getMembersOfRelation(String role) {
        if (role == null) {
            return members;
        } else {
            List<OSMRelationMember> membersWithRole = new ArrayList<OSMRelation.OSMRelationMember>();
            for (OSMRelationMember osmRelationMember : members) {
                if (osmRelationMember.getRole() != null && osmRelationMember.getRole().equals(role))
                    membersWithRole.add(osmRelationMember);
            }
            return membersWithRole;
        }
    }

    public class OSMRelationMember {

        private String type;
        private long ref;
        private String role;

        public OSMRelationMember(String type, long ref, String role) {
            this.type = type;
            this.ref = ref;
            this.role = role;
        }

        public long getRef() {
            return ref;
        }

        public String getType() {
            return type;
        }

        public String getRole() {
            return role;
        }

        public OSMBase getReferencedObject() {
            switch (type) {
            case REF_TYPE_NODE:
                return dataReader.nodes.get(ref);
            case REF_TYPE_WAY:
                return dataReader.ways.get(ref);
            case REF_TYPE_RELATION:
                return dataReader.relations.get(ref);
            default:
                return null;
            }
        }

        public OSMWay getReferencedWay() {
            if (REF_TYPE_WAY.equals(type))
                return dataReader.getWays().get(ref);
            else
                return null;
        }
    }

    @Override
    public int compareTo(OSMBase other) {
        return 0;
    }

    @Override
    public String getName() {
        String name = super.getName();
        if (name != null)
            return name;
        return getType() + '_' + id;
    }

    public HashMap<String, String> getKey2value() {
        return key2value;
    }

    /**
     * @return true if the type is {@link #MULTIPOLYGON}
     */
    public boolean isMultipolygon() {
        return MULTIPOLYGON.equals(getType());
    }

    /**
     * @return The type key in string form (null if none specified)
     */
    public String getType() {
        return get("type");
    }

    /** Returns all segments that form the nodes of a OSMWay */
    private List<OSMSegment> buildSegments(OSMWay way) {
        List<OSMSegment> segments = new ArrayList<OSMSegment>();
        for (int i = 0; i < way.nodes.size() - 1; i++) {
            segments.add(new OSMSegment(way.nodes.get(i), way.nodes.get(i + 1)));
        }
        return segments;
    }

    /**
     * Integrate all closed rings connected to other closed rings
     */
    public void mergeTouchingRings(final List<OSMWay> osmWays) {
        List<OSMWay> unprocessedWays = new LinkedList<OSMWay>(osmWays);
        while (!unprocessedWays.isEmpty()) {
            findTouchingRingAndMerge(unprocessedWays, osmWays);
        }
    }

    private void findTouchingRingAndMerge(List<OSMWay> unprocessedWays, final List<OSMWay> osmWays) {
        // take one unmerged ring
        OSMWay candidateWay = unprocessedWays.remove(0);
        if (!candidateWay.isClosed()) {
            Activator.getDefault().log
                    .warning("ignoring unclosed inner ring with id " + candidateWay.id);
            return;
        }
        List<OSMSegment> candidateSegments = buildSegments(candidateWay);
        // look for another unmerged ring with a matching segment
        for (OSMWay otherWay : unprocessedWays) {
            if (!otherWay.isClosed())
                continue;
            List<OSMSegment> otherSegments = buildSegments(otherWay);
            for (OSMSegment candidateSegment : candidateSegments) {
                for (OSMSegment otherSegment : otherSegments) {
                    if (candidateSegment.equals(otherSegment)) {
                        // merge rings for the matching segment
                        osmWays.remove(candidateWay);
                        osmWays.remove(otherWay);
                        unprocessedWays.remove(otherWay);
                        OSMWay mergedWay = mergeRings(candidateWay, otherWay, candidateSegment,
                                otherSegment);
                        unprocessedWays.add(mergedWay);
                        osmWays.add(mergedWay);
                        return;
                    }
                }
            }
        }
    }

    private OSMWay mergeRings(OSMWay candidate, OSMWay other, OSMSegment candidateSegment,
            OSMSegment otherSegment) {

        // search for extent of identical nodes in forward and backward direction
        // for the given candidate and other way

        LongList candidateNodes = candidate.nodes;
        LongList otherNodes = other.nodes;

        int candidateStart = candidateNodes.indexOf(candidateSegment.point1Ref);
        int otherStart = otherNodes.indexOf(candidateSegment.point1Ref);

        int otherStep = candidateSegment.point1Ref == otherSegment.point1Ref ? 1 : -1;

        // forward mode
        int candidateTo, candIdx = candidateStart;
        int otherTo, otherIdx = otherStart;

        // find end of matching nodes sequence moving forward
        do {
            candidateTo = candIdx;
            otherTo = otherIdx;
            candIdx = addAndWrap(candIdx, 1, candidateNodes);
            otherIdx = addAndWrap(otherIdx, otherStep, otherNodes);
        } while (candidateNodes.get(candIdx) == otherNodes.get(otherIdx) && candIdx != candidateStart
                && otherIdx != otherStart);

        if (candIdx == candidateStart && otherIdx == otherStart) {
            // ways are symmetric to the merging segments
            // just return one of them
            return candidate;
        }

        // backward mode
        int candidateFrom, backCandIdx = candidateStart;
        int otherFrom, backOtherIdx = otherStart;

        // find end of matching nodes sequence moving backward
        do {
            candidateFrom = backCandIdx;
            otherFrom = backOtherIdx;
            backCandIdx = addAndWrap(backCandIdx, -1, candidateNodes);
            backOtherIdx = addAndWrap(backOtherIdx, -otherStep, otherNodes);
        } while (candidateNodes.get(backCandIdx) == otherNodes.get(backOtherIdx));

        OSMWay mergedWay = new OSMWay(candidate);
        LongList mergedNodes = mergedWay.nodes;
        mergedNodes.clear();
        copyNodes(mergedNodes, candidateNodes, candidateTo, candidateFrom, 1);
        copyNodes(mergedNodes, otherNodes, otherFrom, otherTo, -otherStep);
        mergedNodes.add(mergedNodes.get(0));

        return mergedWay;
    }

    private void copyNodes(LongList target, LongList source, int start, int end, int increment) {
        for (int i = start; i != end; i = addAndWrap(i, increment, source)) {
            target.add(source.get(i));
        }
    }

    private int addAndWrap(int start, int increment, LongList nodes) {
        int n = nodes.size() - 1;
        return (start + increment + n) % n;
    }

    private class OSMSegment {

        public long point1Ref, point2Ref;

        public OSMSegment(long point1Ref, long point2Ref) {
            this.point1Ref = point1Ref;
            this.point2Ref = point2Ref;
        }

        @Override
        public boolean equals(Object obj) {

            if (obj == null)
                return false;
            if (obj instanceof OSMSegment) {
                OSMSegment other = (OSMSegment) obj;
                if (point1Ref == other.point1Ref && point2Ref == other.point2Ref)
                    return true;
                else if (point1Ref == other.point2Ref && point2Ref == other.point1Ref)
                    return true;
            }
            return false;
        }

        @Override
        public String toString() {
            return "[" + point1Ref + "," + point2Ref + "]";
        }
    }

    /**
     * Combine OSMWays with multiple nodes and this method follows all connected ways from the start of the first open way
     * until either one where no connection found or until a way whose end node is also the end node of the first one.
     * Unclosed way are ignored. Also, if any of the OSMWays has any connected open way, then that connected way is not
     * returned in the list.
     *
     * @return a list with all ways that are closed
     */
    private List<OSMWay> getMergedWays(String role) {
        // get all unclosed OSM ways from multipolygon
        List<OSMRelationMember> unprocessedMembers = getMembersOfRelation(role);
        List<OSMWay> mergedWays = new ArrayList<>();
        memberLoop: while (unprocessedMembers.size() > 0) {
            // take one other member and pick an arbitrary way from it
            // this will collect all connected ways from that
            OSMRelationMember sample = unprocessedMembers.remove(unprocessedMembers.size() - 1);
            OSMWay way = sample.getReferencedWay();
            if (way == null)
                // skip any member that is not a way
                continue;
            if (way.isClosed())
                mergedWays.add(way);
            else {
                // copy this way
                way = new OSMWay(way);
                while (!way.isClosed()) {

                    // search for connected ring
                    OSMRelationMember connectedMember = null;
                    OSMWay connectedWay = null;
                    for (OSMRelationMember remainingMember : unprocessedMembers) {

                        // look for remaining for given member
                        connectedWay = remainingMember.getReferencedWay();

                        // look for remaining unclosed ways that have a common endpoint
                        if (connectedWay != null) {
                            if (!connectedWay.isClosed()) {
                                if (way.isOtherConnectedToEnd(connectedWay)) {
                                    connectedMember = remainingMember;
                                    break;
                                }
                            }
                        }
                    }
                    if (connectedMember == null) {
                        // open ring, so skip it
                        Activator
                                .getDefault().log
                                        .warning(
                                                "Skipped importing unclosed OSM way with id " + way.id + " in relation with id " + id);
                        continue memberLoop;
                    }
                    // merge rings
                    unprocessedMembers.remove(connectedMember);
                    if (way.nodes.getLast() == connectedWay.nodes.getFirst()) {
                        // copy content of other member way to resulting way
                        for (int i = 1; i < connectedWay.nodes.size(); i++) {
                            way.nodes.add(connectedWay.nodes.get(i));
                        }
                    } else {
                        for (int i = connectedWay.nodes.size() - 2; i >= 0; i--) {
                            way.nodes.add(connectedWay.nodes.get(i));
                        }
                    }
                }
                // add the closed collected way
                mergedWays.add(way);
            }

        }
        return mergedWays;
    }

    @Override
    public ImageDescriptor getImageDescriptor(Object object) {
        return ImageRegistry.getPluginImageDescriptor(Activator.ID, IImageKeys.AREA);
    }

    @Override
    public void collectChildNodeIds(LongSet geometricNodeIds) {
        for (OSMRelationMember member : members) {
            OSMBase referencedObject = member.getReferencedObject();
            if (referencedObject != null)
                referencedObject.collectChildNodeIds(geometricNodeIds);
        }
    }

    /**
     * Finds all ways for a given role either with ring open at both endpoints or two ring sharing one or more of their
     * segments. If inner rings are detected, also merges any inner rings that also are neighbours, i.e. that is share
     * one or more segments.
     */
    public List<OSMWay> getMemberWays(String role) {
        List<OSMWay> memberRings = getMergedWays(role);
        if (ROLE_INNER.equals(role))
            mergeTouchingRings(memberRings);
        return memberRings;
    }

    @Override
    protected List<OverlapUtilities.Polygon2D> createPolygons() {
        List<OSMWay> wayRing = getMemberWays(ROLE_OUTER);
        return wayRing.stream().map(OSMWay::createPolygon).collect(Collectors.toList());
    }
}
