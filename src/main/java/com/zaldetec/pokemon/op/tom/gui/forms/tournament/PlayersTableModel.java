package com.zaldetec.pokemon.op.tom.gui.forms.tournament;

import com.zaldetec.pokemon.op.tom.core.Player;
import com.zaldetec.pokemon.op.tom.core.PlayerData;
import com.zaldetec.pokemon.op.tom.gui.forms.model.AbstractPlayersTableModel;
import com.zaldetec.pokemon.op.tom.gui.util.Utils;

import java.util.List;

/**
 * Simple model for the tables built in the players panel.
 */
class PlayersTableModel extends AbstractPlayersTableModel {

    /**
     * Creates a new instance of PlayersTableModel.
     *
     * @param players The list of players to show in the table.
     * @param columns The set of columns of the table.
     */
    public PlayersTableModel(List<Player> players, List<String> columns) {
        super(players, columns);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public Object getValueAt(int row, int column) {
        // An empty model, an out-of-range row or a null player yields an empty string instead of
        // an exception.
        if (getRowCount() <= 0) {
            return "";
        }
        if (row < 0 || row >= getRowCount()) {
            return "";
        }
        Player p = players.get(row);
        if (p == null) {
            return "";
        }
        PlayerData pd = p.getPlayerData();
        // Column indexes follow the order built by getColumns in PlayersPanel; any other index
        // shows an empty cell.
        switch (column) {
            case 0:
                return "" + pd.getId();
            case 1:
                return pd.getFirstName();
            case 2:
                return pd.getLastName();
            case 3:
                return Utils.getCategoryName(p.getCategory(), true);
            default:
                return "";
        }
    }
}
