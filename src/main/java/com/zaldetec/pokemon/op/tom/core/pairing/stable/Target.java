/*
 * Holds one element with its preference list and the target currently proposing to it, which
 * Phase1 reads and updates; delete removes a pairing from both targets' lists.
 */
package com.zaldetec.pokemon.op.tom.core.pairing.stable;

/**
 * Target
 * 
 * Base case focus for a preference analysis.
 */
public class Target<E>
{
    
	private E element;

	private PreferenceList<E> preferences;
	
	private Target<E> proposal = null;
	
    public Target(){};
    
	public Target(E element){this();this.element = element;}
    
	public E getElement(){return element;}

	public PreferenceList<E> getPreferences(){return preferences;}

    public void setPreferences(PreferenceList<E> pref){preferences = pref;}
    
    public Target<E> getProposal(){return proposal;}
    
    public boolean hasProposal(){return (proposal!=null);}
    
    public void propose(Target<E> t){proposal = t;}
    
    public void delete(Target<E> t){

    	Preference<E> remove = preferences.findForTarget(t);
    	if (remove != null){
    	preferences.remove(remove);
    	// Removes this target from t's list too; the call back into this.delete(t) then finds no
    	// entry for t and stops the recursion.
    	t.delete(this);
    	}
    }

    public String toString(){
        if(getElement()==null) return null;
        else return getElement().toString();
    }
}
