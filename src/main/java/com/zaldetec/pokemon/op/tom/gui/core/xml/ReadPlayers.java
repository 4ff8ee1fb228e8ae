/*
 * Turns player XML into Player objects. The first parsePlayers walks each child of a players
 * element through parsePlayer and keeps only the accepted results. parsePlayer collects the child
 * fields into locals and returns null when the record is incomplete. The second parsePlayers reads
 * no player details: it matches the userid attributes of a round element against Player objects
 * that already exist, through an id map it fills on first use.
 */
package com.zaldetec.pokemon.op.tom.gui.core.xml;

import com.zaldetec.pokemon.op.tom.BaseException;
import com.zaldetec.pokemon.op.tom.core.Player;
import com.zaldetec.pokemon.op.tom.core.PlayerData;
import com.zaldetec.pokemon.op.tom.core.PlayerDroppedData;
import com.zaldetec.pokemon.op.tom.core.PlayerLateData;
import com.zaldetec.pokemon.op.tom.gui.util.Utils;

import java.text.ParseException;
import java.util.Date;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

/**
 * Reads Players from an XML Players Element.
 */
class ReadPlayers{
	/**
	 * A null element gives an empty list. Children that parsePlayer rejects are skipped, so the
	 * result can be shorter than the child count.
	 */
	public static List<Player> parsePlayers(XMLElement playersElement)throws XMLParseException{
        List<Player> toRet = new LinkedList<Player>();
        if(playersElement == null)
        	return toRet;
        
        Iterator<XMLElement> children = playersElement.getChildren().iterator();
        while(children.hasNext()){
            XMLElement child = children.next();
            Player p = parsePlayer(child);
            if(p != null){
                toRet.add(p);
            }
        }
        return toRet;

    }
	public static Player parsePlayer(XMLElement playerElement)throws XMLParseException{
        List children = playerElement.getChildren();
        
        // The name is compared without regard to case. Returning null here lets callers drop
        // unrelated sibling elements.
        if(!playerElement.getName().equalsIgnoreCase("player")){
        	return null;
        }
        
        //get the id
        int id = playerElement.getIntAttribute("userid", -1);
        // These start values mean "absent". Null names or birthdate reject the player below, and
        // byes, order and seed are applied only if they end up positive.
        String fname = null;
        String lname = null;
        Date date = null;
        Date creationDate = null;
        Date lastModifiedDate = null;
        boolean starting = false;
        int initialByes =-1;
        int order = -1;
        int seed = -1;
        PlayerDroppedData dpd = null;
        PlayerLateData pld = null;
        
        // Unknown child names are ignored. If a name repeats, the later element overwrites the
        // earlier value.
        for(int i=0;i<children.size();i++){
            XMLElement cur = (XMLElement)children.get(i);
            String n = cur.getName();
            String c = cur.getContent();
            
            if(n.equalsIgnoreCase("firstname")){
                fname = c;
            }
            else if(n.equalsIgnoreCase("lastname")){
                lname = c;
            }
            else if(n.equalsIgnoreCase("birthdate")){
                // An unparseable birthdate leaves date null, which makes the whole player rejected
                // after the loop.
                try{
                    date = Utils.shortDateFormatter.parse(c);
                }
                catch(ParseException e){ 
                }
            }
            else if(n.equalsIgnoreCase("starter")){
                starting = Boolean.parseBoolean(c);
            }
            else if(n.equalsIgnoreCase("byes")){
                initialByes = Integer.parseInt(c);
            }
            else if(n.equalsIgnoreCase("order")){
                order = Integer.parseInt(c);
            }
            else if(n.equalsIgnoreCase("seed")){
                seed = Integer.parseInt(c);
            }
            else if(n.equalsIgnoreCase("late")){
                // The late element is rebuilt from its own children. An unparseable round or
                // timestamp leaves -1 or null in the PlayerLateData.
                List<XMLElement> lateElements = cur.getChildren();
                int latePod = -1;
                Date lateDate = null;
                boolean forcedLoss = false;
                // Unlike forcedLoss, this stays true when no usedforcedloss element is present.
                boolean usedForcedLoss = true;
                for(XMLElement e: lateElements){
                    String en = e.getName();
                    String ec = e.getContent();
                    if(en.equalsIgnoreCase("forcedloss")){
                        // Boolean.valueOf gives true only for "true" in any case, and false for
                        // anything else, including null.
                        forcedLoss = Boolean.valueOf(ec);
                    }
                    else if(en.equalsIgnoreCase("usedforcedloss")){
                        usedForcedLoss = Boolean.valueOf(ec);
                    }
                    else if(en.equalsIgnoreCase("round")){
                        try{
                            latePod = Integer.parseInt(ec);
                        }
                        catch(NumberFormatException ex){}
                    }
                    else if(en.equalsIgnoreCase("timestamp")){
                        try{
                            lateDate = Utils.longDateFormatter.parse(ec);
                        }
                        catch(ParseException ex){}
                    }
                }
                pld = new PlayerLateData(latePod, lateDate, forcedLoss, usedForcedLoss);
            }
            else if(n.equalsIgnoreCase("dropped")){
                // Status and round default to -1 and the timestamp to null when their children are
                // missing or unparseable.
                List<XMLElement> droppedElements = cur.getChildren();
                int status = -1;
                int templatePod = -1;
                Date templateDate = null;
                for(XMLElement e: droppedElements){
                    String en = e.getName();
                    String ec = e.getContent();
                    if(en.equalsIgnoreCase("status")){
                        try{
                            status = Integer.parseInt(ec);
                        }
                        catch(NumberFormatException ex){}
                    }
                    else if(en.equalsIgnoreCase("round")){
                        try{
                            templatePod = Integer.parseInt(ec);
                        }
                        catch(NumberFormatException ex){}
                    }
                    else if(en.equalsIgnoreCase("timestamp")){
                        try{
                            templateDate = Utils.longDateFormatter.parse(ec);
                        }
                        catch(ParseException ex){}
                    }
                }
                // If the constructor throws BaseException, dpd keeps its previous value (null or
                // an earlier dropped element's data), and the player is still loaded.
                try{
                    dpd = new PlayerDroppedData(status, templatePod, templateDate);
                }
                catch(BaseException ex){}
            }
            else if(n.equalsIgnoreCase("creationdate")){
                // A present but unparseable creation date falls back to the current time. A
                // missing element leaves it null.
                try{
                	creationDate = Utils.longDateFormatter.parse(c);
                }
                catch(ParseException e){
                	creationDate = new Date();
                }
            }
            else if(n.equalsIgnoreCase("lastmodifieddate")){
            	try{
            		lastModifiedDate = Utils.longDateFormatter.parse(c);
            	}
            	catch(ParseException e){
            		lastModifiedDate = new Date();
            	}
            }
        }
        
        // Example: a player element without a userid attribute keeps id at -1 and yields null,
        // even if every other field is valid.
        if(id < 0 || fname == null || lname == null || date == null){
           return null;
        }
        
        Player toRet = new Player(new PlayerData(id, fname, lname, date, creationDate, lastModifiedDate), dpd, pld, null);
        
        if(starting){
            toRet.setStartingPlayer(true);
        }
        // Zero or -1 means the element was absent or not positive, so the Player keeps its own
        // defaults.
        if(initialByes > 0){
            toRet.assignByes(initialByes);
        }
        if(order > 0){
            toRet.setOrder(order);
        }
        if(seed > 0){
            toRet.setSeed(seed);
        }
        return toRet;
    }
	/**
	 * Given a roundElement and a list of players, find the players in roundElement from allPlayers.
	 */
	public static List<Player> parsePlayers(XMLElement roundElement, List<Player> allPlayers){
        // With no known players, nothing can match, so the round element is not read at all.
        List<Player> toRet = new LinkedList<Player>();
        if(allPlayers.isEmpty()){
            return toRet;
        }
        
        // The map is filled on the first child with a usable id. A round with no valid ids never
        // builds it. If two players share an id, the later one in allPlayers wins.
        Hashtable<Long, Player> temp = new Hashtable<Long, Player>();
        
        Iterator<XMLElement> children = roundElement.getChildren().iterator();
        while(children.hasNext()){
            XMLElement child = children.next();
            Long id = new Long(-1);
            try{
                // Long.parseLong throws NumberFormatException for a missing (null) or non-numeric
                // attribute, so the id stays -1 and the child is skipped.
                id = Long.parseLong(child.getStringAttribute("userid"));
            }
            catch(NumberFormatException e){
            }
            if(id < 0){
                continue;
            }
            if(temp.isEmpty()){
                for(Player p: allPlayers){
                    temp.put(new Long(p.getPlayerData().getId()), p);
                }
            }
            // Ids with no matching player are dropped silently. An id listed twice in the round
            // adds the same Player twice.
            Player p = temp.get(id);
            if(p != null){
                toRet.add(p);
            }
        }
        return toRet;

    }
}
