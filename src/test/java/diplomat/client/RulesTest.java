/*
 * Checks rules that need no window: the licence reported when no session exists, how ManagedObject
 * equality is defined, and how CompositeIcon measures itself.
 */
package diplomat.client;

import static org.junit.jupiter.api.Assertions.*;

import diplomat.client.manager.FeatureChecker;
import diplomat.model.Feature;
import diplomat.model.ManagedObject;
import diplomat.model.ObjectType;

import java.awt.image.BufferedImage;

import javax.swing.ImageIcon;

import org.junit.jupiter.api.Test;

/**
 * The rules the jobs rest on: licence, object identity and the tree's icons.
 */
class RulesTest {
	@Test
	void withoutASessionTheLicenceIsAPreviewWithNoFeatures () {
		// This class never calls Gui.start, so no session exists and FeatureChecker must report a
		// preview licence with PARTNERS disabled.
		assertTrue(FeatureChecker.getInstance().isPreviewLicense());
		assertFalse(FeatureChecker.getInstance().isEnabled(Feature.PARTNERS));
	}

	@Test
	void objectsAreTheSameByTypeAndNameWhateverTheirRevision () {
		ManagedObject a = new ManagedObject("Finance",ObjectType.INTERNAL_PARTNER);
		ManagedObject b = new ManagedObject(a);
		// The revision differs, yet the objects stay equal with equal hash codes; changing only
		// the type makes them unequal.
		b.setRevision(7);
		assertEquals(a,b);
		assertEquals(a.hashCode(),b.hashCode());
		assertNotEquals(a,new ManagedObject("Finance",ObjectType.EXTERNAL_PARTNER));
	}

	@Test
	void compositeIconPutsAGapBetweenItsIcons () {
		ImageIcon wide = new ImageIcon(new BufferedImage(16,10,BufferedImage.TYPE_INT_ARGB));
		ImageIcon tall = new ImageIcon(new BufferedImage(16,20,BufferedImage.TYPE_INT_ARGB));
		// Widths 16 and 16 plus a gap of 5 give 37; the height is the taller icon's 20; with a
		// null second icon, the width is the first icon's 16 with no gap.
		assertEquals(37,new CompositeIcon(wide,tall).getIconWidth());
		assertEquals(20,new CompositeIcon(wide,tall).getIconHeight());
		assertEquals(16,new CompositeIcon(wide,null).getIconWidth());
	}
}
