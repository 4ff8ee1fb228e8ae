package com.zaldetec.pokemon.op.tom.core.pairing.stable;

import java.util.Iterator;
import java.util.LinkedList;

/**
 * PreferenceList
 *
 * An ordered list of preferences.
 * 
 * @see Iterable
 */
public class PreferenceList<E> extends LinkedList<Preference<E>> {

    /**
     * Create an empty list.
     */
    public PreferenceList(){
        super();
    }

    /**
     * Create copy of list.
     *@param list list to copy.
     */
    public PreferenceList(PreferenceList<E> list){
        this();
        // This is a shallow copy with the same Preference objects in a new list. Callers can
        // iterate it while the original shrinks.
        this.addAll(list);
    }
    
    /**
     * Find the first preference that refers to the given target.
     *@param target the target to look for
     *@return the matching preference, or null if there is none
     */
    public Preference<E> findForTarget(Target<E> target){
        
        Iterator<Preference<E>> itr = iterator();
        Preference<E> curr = null;
        while( itr.hasNext() ){
            curr = itr.next();
            // Every stored preference must have a non-null target, or this comparison throws.
            if(curr.getTarget().equals(target))
                return curr;
        }
        // Null means the target is absent; callers must check before using the result.
        return null;
    }

}
