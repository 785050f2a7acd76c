-- game entry, version 1 of the assets
require "config"
