/*
 * Lists every SSH key in a fresh server snapshot, through one shared instance of the common
 * lookup.
 */
package diplomat.client.manager;

import diplomat.model.ObjectType;

import java.util.List;

/**
 * Looks up SSH keys.
 */
public class FormLookup extends Lookup {
	private static final FormLookup instance = new FormLookup();

	public static FormLookup getInstance () {
		return instance;
	}

	public List getSshKeys () {
		return objects(ObjectType.SSH_KEY);
	}
}
