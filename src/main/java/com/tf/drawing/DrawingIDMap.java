package com.tf.drawing;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

/**
 * The class DrawingIDMap helps Drawing Layer for the IDs
 * of cluster and shape.
 *
 */
public class DrawingIDMap implements Serializable {

    private static final long serialVersionUID = -3661576113325769236L;

    //=========================== variables ====================================

    /**
     * maps the cluster ID and the shape count in the cluster.
     * @serial This is cluster ID and shape count (ClusterID -> ShapeCount)
     */
    protected Map /*<Integer, Integer>*/ shapeCountMap    = new HashMap();

    /**
     * Maps the cluster ID and the container.
     * @serial Cluster ID and container (ClusterID -> Container)
     */
    protected Map /*<Integer, Object>*/ containerMap     = new HashMap();

    /**
     * ID of the last cluster.
     * @serial Last cluster ID
     */
    protected int lastClusterNumber = 0;

    //=========================== operations ===================================

    /**
     * returns the container of a cluster number.
     * @param i cluster number
     * @return cluster
     */
    public final Cluster getContainer(Integer i) {
        return (Cluster) containerMap.get(i);
    }

    /**
     * allocates a cluster.
     * @param c container
     * @return index of added container.
     */
    private int allocateCluster(Cluster c) {
        // Always takes a fresh number past the highest used so far.
        return insertClusterAt(Integer.valueOf(++lastClusterNumber), c);
    }

    /**
     * inserts a cluster at the specified position
     * @param i   index
     * @param c   container
     * @return the index of added container.
     */
    public final int insertCluster(Integer i, Cluster c) {
        return insertClusterAt(i, c);
    }

    /**
     * inserts a cluster at the given index.
     * If another container already exists there, we allocate new.
     * @param i   index
     * @param c   container
     * @return the index of added container.
     */
    public int insertClusterAt(Integer i, Cluster c) {

        int ret = -1;
        if (c != null) {
            // The requested index is clamped to the range 1 to lastClusterNumber + 1, so the
            // sequence gains no gaps beyond one new cluster; for example, a request for 0 becomes
            // 1.
            i = Math.max(Integer.valueOf(i.intValue() + 0), 1);
            int index = Math.min(i.intValue(), lastClusterNumber + 1);
            i = Integer.valueOf(index);

            Cluster j = getContainer(i);
            // A slot already held by another container is not overwritten; the container gets a
            // fresh cluster instead, so the returned index can differ from the request.
            if (j == null || j.equals(c)) {
                containerMap.put(i, c);
                setLastClusterNumber(i.intValue());
                ret = i.intValue();
            }else {
                ret = allocateCluster(c);
            }
        }
        return ret;
    }

    /**
     * removes a cluster.
     * @param c cluster
     */
    public final void removeCluster(Cluster c) {
        if (c != null) {
            Iterator iter = containerMap.keySet().iterator();
            while (iter.hasNext()) {
                Integer i = (Integer) iter.next();
                if (c.equals(containerMap.get(i))) {
                    // Only the first matching entry is removed, so a container spread over several
                    // clusters keeps its other entries, and its shape counts are not cleared.
                    containerMap.remove(i);
                    break;
                }
            }
        }
    }

    /**
     * removes every cluster the given container holds.
     * @param c cluster
     */
    public final void removeClusters(Cluster c) {
        while (containsCluster(c)) {
            removeCluster(c);
        }
    }

    /**
     * check if given cluster exists or not.
     * @param c cluster
     * @return If success then true, not false.
     */
    public final boolean containsCluster(Cluster c) {
    	int maxIndex = maxIndexOf(c);
    	return isPositive(maxIndex);
    }

    /**
     * clears this map.
     */
    public final void clear() {
        containerMap.clear();
        shapeCountMap.clear();
        lastClusterNumber = 0;
    }

    /**
     * adds a shape to the given cluster.
     * @param c cluster
     * @return the new shape ID
     */
    public final int addShape(Cluster c) {
        
        int shapeId = getLastShapeId(c);
        
        if (containerMap.containsValue(c)) {
            if (shapeId < 0) {
                shapeId = getClusterBase(c);
            }
            // When the latest shape ID reaches the last ID of the cluster's 1024 block, the
            // container is given a new cluster whose base is then used.
            if (shapeId >= getClusterBase(c) + 1024-1) {
                shapeId = allocateCluster(c);
                // The allocation result is overwritten; the new base comes from the container's
                // highest cluster index, which the allocation just created.
                shapeId = getClusterBase(c);
            }
        } else { // When sets a new container

            shapeId = allocateCluster(c);
            shapeId = getClusterBase(c);
        }

        // The stored value is the new ID's offset in its block plus one, for example ID 2049 in
        // cluster 2 stores 2.
        shapeCountMap.put(maxIndexOf(c), ((++shapeId) % 1024) + 1 );
        return shapeId;
    }

    /**
     * returns the last shape ID of the given container.
     * If no key exists, return -1.
     * @param c cluster
     * @return The last shape ID of the given container. If failure return -1.
     */
    public final int getLastShapeId(Cluster c) {

        int base = -1;
        for (int i = 1; i <= lastClusterNumber; i++) {
            if (c.equals(containerMap.get(i))) {
                Integer integ = (Integer) shapeCountMap.get(i);
                if (integ != null) {
                    // A full cluster, where the count reaches 1024, is skipped, and the search
                    // continues with the last ID of that block as a fallback.
                    if (integ.intValue() < 1024) {
                        base = getBaseOfCluster(i);
                        base += integ.intValue()-1;
                        return base;
                    }else {
                        base = Math.max(base, getBaseOfCluster(i) + 1024 - 1);
                    }
                }
            }
        }
        return base;
    }

    /**
     * sets ShapeCount of a cluster at the specified index
     * @param clusterNum cluster index
     * @param shapeCount shape count
     */
    public final void setShapeCount(int clusterNum, int shapeCount) {
        // Integer keys are autoboxed, so they match the Integer keys used by getShapeCount.
        shapeCountMap.put(clusterNum, shapeCount);
        setLastClusterNumber(clusterNum);
    }

    /**
     * returns the number of shapes in the cluster.
     * @param clusterNum cluster index
     * @return ShapeCount, 0 if none is set.
     */
    public final int getShapeCount(int clusterNum) {
        Integer i = (Integer) shapeCountMap.get(clusterNum);
        return (i == null) ? 0 : i.intValue();
    }

    /**
     * returns the base shape ID of the last cluster with the given container.
     * Return -1, if the given container does not exist.
     * @param c container
     * @return the base shape ID. If failure return -1.
     */
    private int getClusterBase(Cluster c) {
        int base = maxIndexOf(c);
        base = getBaseOfCluster(base);
        return base;
    }

    /**
     * returns the base shape ID of the cluster at the given index.
     * Return -1, if the index is not positive.
     * @param clusterNum cluster index
     * @return base shape ID
     */
    public static int getBaseOfCluster(int clusterNum) {
        return isPositive(clusterNum) ? (clusterNum * 1024) : -1;
    }

    /**
     * returns the last container number.
     * @return last container number
     */
    public final int getLastClusterNumber() {
        return lastClusterNumber;
    }

    /**
     * returns the number of container. 0 if no one.
     * @return Number of unique containers(differs from number of keys)
     */
    public int countDistinctContainers() {
        Set s = new HashSet();
        Iterator iter = containerMap.values().iterator();
        while (iter.hasNext()) {
            Cluster c = (Cluster) iter.next();
            s.add(c);
        }
        return s.size();
    }

    /**
     * returns the number of shapes in the all containers. 0 if no one.
     * @return Number of shapes, each container counted as one more
     */
    public final int countAllShapes() {
        int shapes = 0;
        Iterator iter = new HashSet(containerMap.values()).iterator();
        while (iter.hasNext()) {
        	// add a group container.
        	shapes++;
            Cluster c = (Cluster) iter.next();
            shapes += c.getShapeList().getShapeCount();
        }
        return shapes;
    }

    /**
     * returns the next shape index of the last cluster.
     * @return the next shape index
     */
    public int getNextShapeIndex() {
        // Throws NullPointerException when no shape count is recorded for the last cluster.
        Integer i = (Integer) shapeCountMap.get(lastClusterNumber);
        int temp = getBaseOfCluster(lastClusterNumber);
        temp += i.intValue();
        return temp;
    }

   /**
    * sets the last container number if possible.
    * @param clusterNum last container number
    */
   public final void setLastClusterNumber(int clusterNum) {
       // Cluster numbers are 1-based, and the last number only ever grows here; clear() alone
       // resets it.
       if (!isPositive(clusterNum)) {
           throw new IllegalArgumentException();
       }
       lastClusterNumber = Math.max(lastClusterNumber, clusterNum);
   }

   /**
    * returns all the index of clusters have the given container.
    * @param c container
    * @return the indices of the given container.
    */
   public final int[] getClusterIndices(Cluster c) {

       int[] ac = null;
       ArrayList al = new ArrayList();
       if (c != null) {
           Iterator iter = containerMap.keySet().iterator();
           while (iter.hasNext()) {
               Integer i = (Integer) iter.next();
               if (c.equals(containerMap.get(i))) {
                   al.add(i);
               }
           }
       }

       if (al.size() <= 0) {
           // When no cluster is found, the result is the single value -1, never an empty array;
           // callers such as minIndexOf rely on index 0 existing.
           ac = new int[]{-1};
       } else {
           ac = new int[al.size()];
           for (int i = 0; i < al.size(); i++) {
               ac[i] = ((Integer)al.get(i)).intValue();
           }
       }
       return ac;
   }

   /**
    * returns the possible latest index of the container.
    * If failure return -1
    * @param c container
    * @return the maximum index of the given container.
    */
   private int maxIndexOf(Cluster c) {
       int rtn = -1;
       int[] indices = getClusterIndices(c);
       for (int i = 0; i < indices.length; i++) {
           rtn = Math.max(indices[i], rtn);
       }
       return rtn;
   }

   /**
    * returns the possible starting index of the container.
    * If failure return -1
    * @param c container
    * @return the minimum index of the given container.
    */
   private int minIndexOf(Cluster c) {
       int rtn = -1;
       int[] indices = getClusterIndices(c);
       rtn = indices[0];
       for (int i = 1; i < indices.length; i++) {
           rtn = Math.min(indices[i], rtn);
       }
       return rtn;
   }

   /**
    * returns the starting cluster index of the shape.
    * @param c container
    * @return the number of clusters of the given container;
    */
   public final int getClusterCountOf(Cluster c) {

       // Despite the name, the result is one plus the distinct containers in lower-numbered
       // clusters, that is, the container's 1-based ordinal.
       int count = minIndexOf(c);
       return countClustersBefore(count);
   }

   /**
    * returns the starting shape index of the shape.
    * The value is one-based.
    * @param cid cluster index
    * @return FirstShapeIndexOf
    */
   public int getFirstShapeIndexOf(int cid) {
       Cluster cluster = (Cluster) containerMap.get(cid);
       int test = minIndexOf(cluster);
       int clusterCount = countClustersBefore(test);
       return clusterCount;
   }

   /**
    * counts the distinct containers before the given index, plus one.
    * 0 if the index is not positive.
    * @param endClusterId cluster index
    * @return number of containers before the index plus one
    */
   public int countClustersBefore(int endClusterId) {

       int clustercount = 0;

       if (endClusterId > 0) {
           int clusters = 0;

           // 1-based
           Set temp = new HashSet();
           // Distinct containers are counted, so a container that spans several clusters is
           // counted once.
           for (int i = 1; i < endClusterId; i++) {
               Object s = containerMap.get(i);
               if (s != null) {
                   temp.add(s);
               }
           }

           clusters = temp.size();
           clustercount = clusters + 1;
       }
       return clustercount;
   }

   /**
    * returns the cluster number of the shape index.
    * @param shapeIndex index
    * @return cluster of index
    */
   public static int getClusterOfIndex(int shapeIndex) {
       // For example, shape 2050 belongs to cluster 2; IDs below 1024 belong to no cluster.
       return (shapeIndex >= 1024) ? (shapeIndex / 1024) : -1;
   }

   /**
    * checks the given value is positive or not
    * @param i value
    * @return If success then true, not false.
    */
   private static boolean isPositive(int i) {
       return i>0;
   }
}
