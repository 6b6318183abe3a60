/*
 * Defines drawing rules that can copy themselves and name the shape they belong to. ConnectorRule
 * binds a connector to two shapes by their ids and connection-site ids. SolverContainer looks
 * rules up by that shape id.
 */
package com.tf.drawing;

import java.io.Serializable;

/**
 * A rule the drawing keeps between shapes.
 */
public abstract class Rule implements Serializable, Cloneable {

	/** The id of the shape the rule belongs to. */
	public abstract long getRuleShapeID();

	/**
	 * Rule is Cloneable and does not override clone, so Object.clone does not throw here. The copy
	 * is shallow, which for ConnectorRule's primitive fields gives a fully separate rule.
	 */
	public Rule copy() {
		try {
			return (Rule) clone();
		} catch (CloneNotSupportedException e) {
			throw new IllegalStateException(e);
		}
	}

	/**
	 * Ties a connector's two ends to shapes: its start to shape A's connection site, its end to
	 * shape B's. A site of -1 leaves that end free.
	 */
	public static class ConnectorRule extends Rule {
		public long connectorID;
		public long shapeIDA;
		public long shapeIDB;
		/**
		 * Both sites start at -1; the no-argument constructor also leaves all three ids at 0.
		 */
		public int connectionSiteIDA = -1;
		public int connectionSiteIDB = -1;

		public ConnectorRule() {
		}

		public ConnectorRule(long connectorID, long shapeIDA, int connectionSiteIDA, long shapeIDB,
				int connectionSiteIDB) {
			this.connectorID = connectorID;
			this.shapeIDA = shapeIDA;
			this.connectionSiteIDA = connectionSiteIDA;
			this.shapeIDB = shapeIDB;
			this.connectionSiteIDB = connectionSiteIDB;
		}

		@Override
		public long getRuleShapeID() {
			// The rule belongs to the connector, so SolverContainer.getRule finds it by the
			// connector's id, not by either end shape.
			return connectorID;
		}

		@Override
		public ConnectorRule copy() {
			// Narrows the return type so callers get a ConnectorRule without a cast.
			return (ConnectorRule) super.copy();
		}

		@Override
		public String toString() {
			return "ConnectorRule[" + connectorID + ": " + shapeIDA + "/" + connectionSiteIDA + " - "
					+ shapeIDB + "/" + connectionSiteIDB + "]";
		}
	}
}
